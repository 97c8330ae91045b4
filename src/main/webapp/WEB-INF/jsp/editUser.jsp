<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>User</title>
<script>function act(f, role, save, index) { f.roleAction.value = role; f.saveAction.value = save; f.deletedRoleIndex.value = index; f.submit(); }</script>
</head>
<body>
<%@ include file="header.jsp" %>
<c:set var="cmd" value="${editUserCommand}"/>
<c:set var="canSave" value="${cmd.userAction != 'view'}"/>
<h2>User</h2>
<c:if test="${not empty cmd.successMsg}"><p><c:out value="${cmd.successMsg}"/></p></c:if>
<form:form commandName="editUserCommand" method="post" action="editUser.htm">
	<form:errors path="*" element="p" htmlEscape="false"/>
	<input type="hidden" name="roleAction" value=""/><input type="hidden" name="saveAction" value=""/>
	<input type="hidden" name="deletedRoleIndex" value="0"/><input type="hidden" name="cancelType" value=""/>
	<p>Login id <form:input path="userBean.userName" readonly="${cmd.userAction != 'create'}"/></p>
	<p>Password <form:password path="userBean.encryptedPassword" showPassword="true"/></p>
	<p>Full name <form:input path="userBean.fullName"/></p>
	<p>Email <form:input path="userBean.emailAddress"/></p>
	<p>Department <form:input path="userBean.organizationName"/></p>
	<p>Active from <form:input path="userBean.startDateActive"/> to <form:input path="userBean.endDateActive"/> (dd-MMM-yyyy)</p>
	<c:forEach items="${cmd.userAttributes}" var="a" varStatus="s">
		<p><c:out value="${a.attributeName}"/> <form:input path="userAttributes[${s.index}].attributeValue"/></p>
	</c:forEach>
	<table border="1">
		<tr><th>Product</th><th>Role</th><th>Start</th><th>End</th><th>Enabled</th><th></th></tr>
		<c:forEach items="${cmd.userRoles}" var="r" varStatus="s">
		<tr><td><form:select path="userRoles[${s.index}].productId" items="${cmd.products}" itemValue="key" itemLabel="value"/></td>
			<td><form:select path="userRoles[${s.index}].roleId" items="${cmd.roles}" itemValue="roleId" itemLabel="roleDescription"/></td>
			<td><form:input path="userRoles[${s.index}].startDateActive"/></td>
			<td><form:input path="userRoles[${s.index}].endDateActive"/></td>
			<td><form:select path="userRoles[${s.index}].enabeledFlag"><form:option value="Y"/><form:option value="N"/></form:select></td>
			<td><c:if test="${canSave}"><button type="button" onclick="act(this.form, 'delete', '', ${s.index})">Remove</button></c:if></td></tr>
		</c:forEach>
	</table>
	<c:if test="${canSave}">
		<button type="button" onclick="act(this.form, 'create', '', 0)">Add role</button>
		<button type="button" onclick="act(this.form, '', 'save', 0)">Save</button>
	</c:if>
	<button type="button" onclick="this.form.cancelType.value = 'true'; this.form.submit()">Back</button>
</form:form>
</body></html>
