<%@ page contentType="text/html;charset=UTF-8" %>
<html><head><title>Product patches</title></head>
<body>
<%@ include file="header.jsp" %>
<h2><c:out value="${productPatchCommand.productName}"/> <c:out value="${productPatchCommand.productVersion}"/></h2>
<h3>Patches applied</h3>
<ul><c:forEach items="${productPatchCommand.productPatchList}" var="patch"><li><c:out value="${patch}"/></li></c:forEach></ul>
<c:if test="${empty productPatchCommand.productPatchList}"><p>No patch applied.</p></c:if>
<h3>Web application patch</h3>
<form method="post" action="webPatch.htm" enctype="multipart/form-data">
	<p>Patch (.zip, unpacked under the Tomcat folder) <input type="file" name="patchFile"/></p>
	<input type="submit" value="Apply"/>
</form>
</body></html>
