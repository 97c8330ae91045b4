<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>Users</title></head>
<body>
<%@ include file="header.jsp" %>
<h2>Users</h2>
<p>Your roles: <c:forEach items="${editUserCommand.loginUserRoles}" var="r"><c:out value="${r.roleDescription}"/> </c:forEach></p>
<c:if test="${editUserCommand.editUsersEnabled}">
	<form method="post" action="viewUserList.htm"><button name="userAction" value="create">Create user</button></form>
</c:if>
<table border="1">
	<tr><th>Login id</th><th>Full name</th><th>Email</th><th>Start</th><th>End</th><th></th></tr>
	<c:forEach items="${editUserCommand.users}" var="u">
	<tr><td><c:out value="${u.userName}"/></td><td><c:out value="${u.fullName}"/></td><td><c:out value="${u.emailAddress}"/></td>
		<td><c:out value="${u.startDateActive}"/></td><td><c:out value="${u.endDateActive}"/></td>
		<td><form method="post" action="viewUserList.htm"><input type="hidden" name="editUserId" value="${u.userId}"/>
			<button name="userAction" value="view">View</button>
			<c:if test="${editUserCommand.editUsersEnabled}"><button name="userAction" value="edit">Edit</button></c:if>
			<a href="viewUserRolesReport.htm?userId=${u.userId}" target="_blank">Roles report</a></form></td></tr>
	</c:forEach>
</table>
</body></html>
