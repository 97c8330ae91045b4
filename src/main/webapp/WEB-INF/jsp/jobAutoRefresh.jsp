<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="refreshMs" value="${empty param.refreshMs ? 10000 : param.refreshMs + 0}"/>
<html><head><title>Job</title><meta http-equiv="refresh" content="${refreshMs / 1000}; url=autorefresh.htm?jobId=${command.lstJobBean[0].jobId}&amp;refreshMs=${refreshMs}"/></head>
<body>
<%@ include file="header.jsp" %>
<c:forEach var="job" items="${command.lstJobBean}">
<h2>Job ${job.jobId} <c:out value="${job.jobName}"/>: ${job.status}</h2>
<p>Started ${job.startDateString}, completed ${job.completionDateString}. Last refreshed ${job.lastRefreshedDate}.</p>
<c:if test="${not empty command.statusMsg}"><p>Status change: ${command.statusMsg}</p></c:if>
<p><c:forEach var="program" items="${job.programParamMapList}"><c:forEach var="entry" items="${program}"><c:out value="${entry.key}: ${entry.value}"/><br/></c:forEach></c:forEach></p>
<%-- status changes are gets: the controller acts and shows the job while building the page --%>
<form method="get" action="autorefresh.htm"><input type="hidden" name="jobId" value="${job.jobId}"/><input type="hidden" name="refreshMs" value="${refreshMs}"/>
	<c:if test="${job.isTerminateAllowed}"><button name="submitType" value="terminateJob">Terminate</button></c:if>
	<c:if test="${job.status eq 'Paused' or job.status eq 'Error'}"><button name="submitType" value="resumeJob">Resume</button></c:if>
</form>
<%@ include file="jobSteps.jspf" %>
</c:forEach>
</body></html>
