<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Jobs</title></head>
<body>
<%@ include file="header.jsp" %>
<h2>Jobs</h2>
<c:set var="onList" value="${true}"/>
<c:set var="refreshMs" value="${command.timePeriodForAutoRfrsh}"/>
<p><a href="searchJobs.htm">Search jobs</a> | <a href="currentJobList.htm?fromMenu=Y">All jobs</a></p>
<form:form method="post" action="currentJobList.htm">
	<input type="hidden" name="submitType" value="Pagenation"/>
	<%-- the list's bounds can pass the ends of the list: show them within it --%>
	Jobs ${command.noOfJobsFrom + 0 < 1 and command.jobCount + 0 > 0 ? 1 : command.noOfJobsFrom}
	to ${command.noOfJobsTo + 0 > command.jobCount + 0 ? command.jobCount : command.noOfJobsTo} of ${command.jobCount}; page ${command.intPageNoToDisplay} of ${command.intTotalNoOfPages}.
	Show <form:select path="selectedNoofJobs" items="${command.lstAMLookUpsFornoOfJobs}" itemValue="reportTypeCode" itemLabel="reportTypeCode"/> a page
	<button name="pagenationType" value="First">First</button> <button name="pagenationType" value="Previous">Previous</button>
	<button name="pagenationType" value="Next">Next</button> <button name="pagenationType" value="Last">Last</button>
	Page <form:input path="intPageNoToDisplay" size="3"/> <button name="pagenationType" value="enterPage">Go</button>
</form:form>
<form method="post" action="currentJobList.htm"><input type="hidden" name="submitType" value="expandAllJobs"/><input type="submit" value="Show all steps"/></form>
<table border="1">
<tr><th>Job</th><th>Name</th><th>Status</th><th>Start</th><th>Completion</th><th>Programs and parameters</th><th></th></tr>
<c:forEach var="job" items="${command.lstCurrentJobs}">
<tr><td>${job.jobId}</td><td><c:out value="${job.jobName}"/></td><td>${job.status}</td><td>${job.startDateString}</td><td>${job.completionDateString}</td>
	<td><c:forEach var="program" items="${job.programParamMapList}"><c:forEach var="entry" items="${program}"><c:out value="${entry.key}: ${entry.value}"/><br/></c:forEach></c:forEach></td>
	<td><form method="post" action="currentJobList.htm"><input type="hidden" name="submitType" value="getStepsForJob"/>
			<input type="hidden" name="selectedJobIdForSteps" value="${job.jobId}"/><input type="submit" value="Steps"/></form>
		<c:if test="${job.status eq 'Running' or job.status eq 'Paused' or job.status eq 'Error'}">
		<form method="post" action="currentJobList.htm"><input type="hidden" name="submitType" value="statusChange"/>
			<input type="hidden" name="selectedJobIdForStatusChange" value="${job.jobId}"/>
			<button name="status" value="Terminate">Terminate</button>
			<c:if test="${job.status ne 'Running'}"><button name="status" value="Resume">Resume</button></c:if></form></c:if>
		<a href="autorefresh.htm?jobId=${job.jobId}&amp;refreshMs=${refreshMs}" target="_blank">Follow</a>
		<c:if test="${job.partitionJob}">(smart partitioning)</c:if></td></tr>
<c:if test="${not empty job.steps}"><tr><td></td><td colspan="6"><%@ include file="jobSteps.jspf" %></td></tr></c:if>
</c:forEach>
</table>
<form id="refreshList" method="post" action="currentJobList.htm"><input type="hidden" name="submitType" value="currentJobList"/></form>
<script type="text/javascript">setTimeout(function () { document.getElementById("refreshList").submit(); }, ${refreshMs + 0});</script>
</body></html>
