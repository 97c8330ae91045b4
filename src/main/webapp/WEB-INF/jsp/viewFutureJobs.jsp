<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>Future jobs</title></head>
<body>
<%@ include file="header.jsp" %>
<h2>Future jobs</h2>
<form method="post" action="viewFutureJobs.htm"><input type="hidden" name="submitType" value="schedule"/><input type="submit" value="Schedule a job"/></form>
<table border="1">
<tr><th>Schedule</th><th>Programs and definitions</th><th>Repeat</th><th>Next run</th><th>Notification</th><th></th></tr>
<c:forEach var="f" items="${futureJobsCommand.futureJobs}">
<tr><td>${f.SCHEDULE_ID}</td><td><c:out value="${f.ITEMS}"/></td><td>${f.REPEAT_TYPE}</td><td>${f.NEXT_RUN_TIME}</td><td>${f.NOTIFICATION_TYPE}</td>
	<td><form method="post" action="viewFutureJobs.htm"><input type="hidden" name="submitType" value="delete"/>
		<input type="hidden" name="deleteScheduleId" value="${f.SCHEDULE_ID}"/><input type="submit" value="Delete"/></form></td></tr>
</c:forEach>
</table>
</body></html>
