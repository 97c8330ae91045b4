<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<div id="header">
	<img src="${pageContext.request.contextPath}/images/vallaza_head.gif" alt="Vallaza"/>
	<c:if test="${not empty sessionScope.HelpPage}"><a href="${sessionScope.HelpPage}" target="_blank">Help</a></c:if>
	<c:if test="${not empty sessionScope.VALLAZA_USERID}"><a href="${pageContext.request.contextPath}/AMLogout.htm">Sign out</a></c:if>
</div>
<div id="menu">${sessionScope.menu}</div>
