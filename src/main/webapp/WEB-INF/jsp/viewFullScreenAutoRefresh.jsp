<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><c:set var="autoRefresh" value="${true}"/><%@ include file="viewFullScreenLog.jsp" %>
