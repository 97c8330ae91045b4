<%@ page contentType="text/html;charset=UTF-8" %>
<html><head><title>Import metadata</title></head>
<body>
<%@ include file="header.jsp" %>
<h2>Import metadata</h2>
<form method="post" action="importMetadata.htm" enctype="multipart/form-data">
	<p>Zip file <input type="file" name="zipFile"/></p>
	<p>Repository JDBC driver <input name="ID_DB_DRIVER"/></p>
	<p>Repository URL <input name="ID_DB_URL"/></p>
	<p>Repository user <input name="ID_DB_USERNAME"/></p>
	<p>Repository password <input type="password" name="ID_DB_PWD"/></p>
	<p>Single commit <select name="IMPORT_SINGLE_COMMIT"><option>N</option><option>Y</option></select>
		Proceed on error <select name="IMPORT_PROCEED_ON_ERROR"><option>N</option><option>Y</option></select></p>
	<p>Files on client (the zip above) <select name="FILES_ON_CLIENT"><option>Yes</option><option>No</option></select>
		or folder on the server <input name="IMPORT_FOLDER_NAME"/></p>
	<input type="submit" value="Import"/>
</form>
</body></html>
