<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<html><head><title>Job submitted</title></head>
<body>
<%@ include file="header.jsp" %>
<c:set var="item" value="${sessionScope.programsSelected.jobList[0]}"/>
<h2><c:out value="${item.defDescription}"/></h2>
<p>Job id: ${empty sessionScope.JOBID ? 'not started yet' : sessionScope.JOBID}</p>
<table border="1">
<tr><th>Parameter</th><th>Value</th></tr>
<c:forEach var="p" items="${item.params}"><tr><td><c:out value="${p.paramName}"/></td><td><c:out value="${fn:contains(p.paramName, 'PASSWORD') or fn:contains(p.paramName, 'PWD') ? '********' : p.paramDisplayValue}"/></td></tr></c:forEach>
</table>
</body></html>
