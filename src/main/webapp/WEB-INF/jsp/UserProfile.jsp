<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>My profile</title>
<script>function joinPasswords(f) { f['userBean.encryptedPassword'].value = f.current.value + ',' + f.fresh.value; }</script>
</head>
<body>
<%@ include file="header.jsp" %>
<h2>My profile</h2>
<c:if test="${not empty sessionScope.wrongPass}"><p><c:out value="${sessionScope.wrongPass}"/></p><c:remove var="wrongPass" scope="session"/></c:if>
<form:form commandName="userProfileCommand" method="post" action="UserProfile.htm" onsubmit="joinPasswords(this)">
	<p>Login id <c:out value="${userProfileCommand.userBean.userName}"/></p>
	<p>Full name <form:input path="userBean.fullName"/></p>
	<p>Email <form:input path="userBean.emailAddress"/></p>
	<p>Department <form:input path="userBean.organizationName"/></p>
	<p>Roles: <c:forEach items="${userProfileCommand.userRoles}" var="r"><c:out value="${r.roleDescription}"/> </c:forEach></p>
	<p>Current password <input type="password" name="current"/> New password (empty keeps it) <input type="password" name="fresh"/></p>
	<input type="hidden" name="userBean.encryptedPassword"/>
	<input type="submit" value="Save"/>
</form:form>
</body></html>
