<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>Change password</title></head>
<body>
<%@ include file="header.jsp" %>
<h2>Change password</h2>
<c:if test="${sessionScope.pwdExpired == 'true'}"><p>Your password has expired.</p></c:if>
<form:form commandName="userLoginCommand" method="post" action="ChangePassword.htm">
	<form:errors path="*" element="p"/>
	<p>Current password <form:password path="userLoginBean.oldPassword"/></p>
	<p>New password <form:password path="userLoginBean.newPassword"/></p>
	<input type="submit" value="Change"/>
</form:form>
</body></html>
