<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Select a definition or program</title></head>
<body>
<h2>Select a definition or program</h2>
<p><a href="definitionSelection.htm?radioButtonArr=0">My definitions</a> | <a href="definitionSelection.htm?radioButtonArr=1">Standalone programs</a></p>
<form:form commandName="definitionSelectionCommand" method="post" action="definitionSelection.htm">
	Find by <form:select path="filterExpressionType"><form:option value="ProgramName">Program name</form:option>
		<form:option value="ProgramType">Program type</form:option></form:select>
	<form:input path="filterExpression"/> <input type="submit" value="Find"/> (% and * match any text)
</form:form>
<table border="1">
<tr><th>Name</th><th>Description</th><th>Program type</th><th>Product</th><th></th></tr>
<c:forEach var="item" items="${definitionSelectionCommand.jobList}">
<tr><td><c:out value="${item.defName}"/><c:if test="${item.typeDefinition}"> (definition ${item.defId})</c:if></td>
	<td><c:out value="${item.defDescription}"/></td><td><c:out value="${item.programType}"/></td><td><c:out value="${item.product}"/></td>
	<td><form method="post" action="definitionSelection.htm"><input type="hidden" name="selectValue" value="Y"/>
		<input type="hidden" name="DefIdhiddenBox" value="${item.defId}"/><input type="hidden" name="TypehiddenBox" value="${item.type}"/>
		<input type="hidden" name="DefNamehiddenBox" value="<c:out value="${item.defName}"/>"/>
		<input type="hidden" name="DefDeschiddenBox" value="<c:out value="${item.defDescription}"/>"/>
		<input type="hidden" name="ProducthiddenBox" value="<c:out value="${item.product}"/>"/>
		<input type="submit" value="Select"/></form></td></tr>
</c:forEach>
</table>
</body></html>
