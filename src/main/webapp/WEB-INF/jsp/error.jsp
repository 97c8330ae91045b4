<%@ page contentType="text/html;charset=UTF-8" isErrorPage="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>Error</title></head>
<body>
<%@ include file="header.jsp" %>
<h2>Error</h2>
<c:if test="${not empty requestScope.ErrorMessage}"><p><c:out value="${requestScope.ErrorMessage}"/></p></c:if>
<c:if test="${not empty sessionScope.ErrorMessage}"><p><c:out value="${sessionScope.ErrorMessage}"/></p></c:if>
<c:if test="${not empty sessionScope.AMEXCEPTION}"><pre><c:out value="${sessionScope.AMEXCEPTION}"/></pre></c:if>
<c:if test="${not empty pageContext.exception}"><pre><c:out value="${pageContext.exception.message}"/></pre></c:if>
<c:remove var="ErrorMessage" scope="session"/>
<c:remove var="AMEXCEPTION" scope="session"/>
<c:if test="${requestScope.isSecurityException eq 'Y'}"><% session.invalidate(); %></c:if>
</body></html>
