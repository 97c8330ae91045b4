<%@ page contentType="text/html;charset=UTF-8" %>
<html><head><title>Upload a jar or zip</title></head>
<body>
<%@ include file="header.jsp" %>
<h2>Upload a jar or zip</h2>
<c:if test="${param.uploaded == 'Y'}"><p>The file was uploaded.</p></c:if>
<form method="post" action="fileUpload.htm" enctype="multipart/form-data">
	<p>File (.jar or .zip) <input type="file" name="file"/></p>
	<input type="submit" value="Upload"/>
</form>
</body></html>
