<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>Log of step ${command.jobStepId}</title>
<c:if test="${autoRefresh}"><meta http-equiv="refresh" content="${empty param.refreshMs ? 10 : (param.refreshMs + 0) / 1000}"/></c:if></head>
<body>
<%@ include file="header.jsp" %>
<h2>Job ${command.jobId}, step ${command.jobStepId}</h2>
<p>Last refreshed ${command.lastRefreshedTime}</p>
<pre><c:forEach var="line" items="${command.jobStepLogBeanLst}"><c:out value="${line.logText}"/>
</c:forEach></pre>
</body></html>
