<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Sign in</title></head>
<body>
<img src="${pageContext.request.contextPath}/images/vallaza_head.gif" alt="Vallaza"/>
<h2>Sign in</h2>
<form:form commandName="userLoginCommand" method="post" action="AMLogin.htm">
	<form:errors path="*" element="p"/>
	<p>User name <form:input path="userLoginBean.userName"/></p>
	<p>Password <form:password path="userLoginBean.userPassword"/></p>
	<input type="submit" value="Sign in"/>
</form:form>
</body></html>
