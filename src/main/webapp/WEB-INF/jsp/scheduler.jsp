<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Schedule a job</title>
<script>
function submitAs(type) { var f = document.getElementById('schedule'); f.submitType.value = type; f.submit(); }
function removeItem(id, type) { var f = document.getElementById('schedule'); f.DefIdForDelete.value = id; f.DefTypeForDelete.value = type; submitAs('delete'); }
</script></head>
<body>
<%@ include file="header.jsp" %>
<h2>Schedule a job</h2>
<form:form commandName="schedulerCommand" id="schedule" method="post" action="scheduler.htm">
<input type="hidden" name="submitType" value="SAVED"/>
<input type="hidden" name="DefIdForDelete"/><input type="hidden" name="DefTypeForDelete"/>
<p><button type="button" onclick="window.open('definitionSelection.htm?radioButtonArr=1', 'picker', 'width=700,height=500'); submitAs('SAVED');">Add</button></p>
<table border="1">
<tr><th>Order</th><th>Name</th><th>Description</th><th>Parameters</th><th></th></tr>
<c:forEach var="item" items="${schedulerCommand.jobList}" varStatus="i">
<tr><td>${item.selectedOrder}</td><td><c:out value="${item.defName}"/></td><td><c:out value="${item.defDescription}"/></td>
	<td><c:forEach var="p" items="${item.params}" varStatus="j">
		<c:set var="secret" value="${fn:contains(p.paramName, 'PASSWORD') or fn:contains(p.paramName, 'PWD')}"/>
		<c:out value="${p.paramName}"/>:
		<c:choose>
			<c:when test="${item.typeProgram and secret}"><form:password path="jobList[${i.index}].params[${j.index}].paramValue" showPassword="true"/></c:when>
			<c:when test="${item.typeProgram}"><form:input path="jobList[${i.index}].params[${j.index}].paramValue"/></c:when>
			<c:when test="${secret}">********</c:when>
			<c:otherwise><c:out value="${empty p.paramDisplayValue ? p.paramValue : p.paramDisplayValue}"/></c:otherwise>
		</c:choose><br/></c:forEach></td>
	<td><button type="button" onclick="removeItem('${fn:escapeXml(item.datedDefnId)}', '${item.type}')">Delete</button></td></tr>
</c:forEach>
</table>
<p>Start <form:input path="startDateTime"/> (yyyy-MM-dd HH:mm; blank: now)
	Repeat <form:select path="selectedRepeatType"><form:option value="Once"/><form:option value="Hourly"/><form:option value="Daily"/>
		<form:option value="Weekly"/><form:option value="Monthly"/></form:select>
	<label><input type="checkbox" name="Notification" value="Y"/> Notify me when the job ends</label>
	<input type="hidden" name="schedulerNotificationType" value="EMAIL"/></p>
<button type="button" onclick="submitAs('SAVED')">Save</button>
<button type="button" onclick="submitAs('Schedule')">Schedule</button>
<button type="button" onclick="submitAs('cancel')">Cancel</button>
</form:form>
</body></html>
