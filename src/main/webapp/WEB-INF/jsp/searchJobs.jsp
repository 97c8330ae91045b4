<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Search jobs</title></head>
<body>
<%@ include file="header.jsp" %>
<h2>Search jobs</h2>
<form:form method="post" action="searchJobs.htm">
	<%-- the list then pages from its first page over the matching jobs --%>
	<input type="hidden" name="submitType" value="Pagenation"/>
	<p>Started on <form:input path="searchjobBean.startDate"/> completed on <form:input path="searchjobBean.endDate"/> (yyyy-MM-dd)</p>
	<p>Status <form:select path="searchjobBean.status"><form:option value="">Any</form:option>
		<form:options items="${fn:split('Running,Completed,Error,Terminated,Paused', ',')}"/></form:select>
		Job id <form:input path="searchjobBean.jobId" size="8"/>
		<button name="searchjobBean.searchType" value="buttonSeacrh">Search</button></p>
	<p><button name="searchjobBean.searchType" value="previousPEs">My paused and errored jobs</button>
		<button name="searchjobBean.searchType" value="allYesterdays">Yesterday's jobs</button>
		<button name="searchjobBean.searchType" value="allErrored">Errored jobs</button>
		<button name="searchjobBean.searchType" value="allPAused">Paused jobs</button>
		<button name="searchjobBean.searchType" value="reset">Reset</button></p>
</form:form>
</body></html>
