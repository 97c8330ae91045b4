<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<html><head><title>Repositories</title></head>
<body>
<%@ include file="header.jsp" %>
<c:set var="cmd" value="${dataRepositoryCommand}"/>
<c:set var="tab" value="${empty cmd.tabPosition ? '1' : cmd.tabPosition}"/>
<h2>Repositories</h2>
<p><a href="dataRepList.htm?tabPosition=1">Sources</a> | <a href="dataRepList.htm?tabPosition=2">Targets</a>
	| <a href="dataRepList.htm?tabPosition=3">Combined</a></p>
<c:choose>
	<c:when test="${tab == '2'}"><c:set var="rows" value="${cmd.dataRepositoryDefTargetList}"/>
		<c:set var="fields" value="targetRepositoryName,targetDescription,targetPfvName,targetPlatformName,targetProductName"/></c:when>
	<c:when test="${tab == '3'}"><c:set var="rows" value="${cmd.dataRepositoryDefCombinedRepoList}"/>
		<c:set var="fields" value="combinedRepositoryName,combinedDescription,combinedPfvName,combinedPlatformName,combinedProductName"/></c:when>
	<c:otherwise><c:set var="rows" value="${cmd.dataRepositoryDefSourceList}"/>
		<c:set var="fields" value="repositoryName,description,pfvName,platformName,productName"/></c:otherwise>
</c:choose>
<p><c:forEach items="${tab == '3' ? '4' : '3,4'}" var="p">
	<a href="dataRepDefGet.htm?repTypeId=${tab}&amp;productId=${p}">New ${p == '3' ? 'Archive' : 'Partitioning'} repository</a>
</c:forEach></p>
<form method="post" action="dataRepList.htm">
	<input type="hidden" name="reqType" value="filterRepository"/><input type="hidden" name="tabPosition" value="${tab}"/>
	<c:set var="labels" value="${fn:split('Name,Description,Product family version,Platform,Product', ',')}"/>
	<c:forEach items="${fields}" var="f" varStatus="s"><input name="dataRepositoryDefBean.${f}" placeholder="${labels[s.index]}"
		value="<c:out value='${cmd.dataRepositoryDefBean[f]}'/>"/></c:forEach>
	<input type="submit" value="Filter"/>
</form>
<form method="post" action="dataRepList.htm">
	<input type="hidden" name="tabPosition" value="${tab}"/>
	<table border="1">
		<tr><th></th><th>Name</th><th>Description</th><th>Product family version</th><th>Platform</th><th>Product</th></tr>
		<c:forEach items="${rows}" var="r">
			<tr><td><input type="radio" name="dataRepositoryDefBean.repositoryId" value="${r.repositoryId}" required/></td>
				<td><c:out value="${r.repositoryName}"/></td><td><c:out value="${r.description}"/></td><td><c:out value="${r.pfvName}"/></td>
				<td><c:out value="${r.platformName}"/></td><td><c:out value="${r.productName}"/></td></tr>
		</c:forEach>
	</table>
	<button name="dataRepositoryDefBean.viewType" value="true">View</button>
	<button name="dataRepositoryDefBean.editType" value="true">Edit</button>
	<button name="dataRepositoryDefBean.copyType" value="true">Copy</button>
</form>
</body></html>
