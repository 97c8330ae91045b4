<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>List of values</title>
<script type="text/javascript">
// Puts the picked row's values in the opener's fields, submits the opener when asked, and closes.
function pick(row) {
	function v(id) { return document.getElementById(id).value; }
	var f = window.opener.document.forms[v('formName')];
	if (v('displayFieldId')) f.elements[v('displayFieldId')].value = row.getAttribute('data-display');
	if (v('returnFieldId')) f.elements[v('returnFieldId')].value = row.getAttribute('data-return');
	if (v('parentSubmitType')) { f.elements['submitType'].value = v('parentSubmitType'); f.submit(); }
	window.close();
}
</script></head>
<body>
<c:set var="bean" value="${lovCommand.lovBean}"/>
<c:if test="${not empty lovCommand.errors}"><p>The list could not be loaded (<c:out value="${lovCommand.errors}"/>).</p></c:if>
<form:form commandName="lovCommand" method="post" action="lov.htm">
	<form:hidden path="formName"/><form:hidden path="displayFieldId"/>
	<form:hidden path="returnFieldId"/><form:hidden path="parentSubmitType"/>
	<form:select path="selectedColumnTitle" items="${bean.displayColumns}" itemValue="columnTitle" itemLabel="columnTitle"/>
	<form:input path="filterExpression"/> <input type="submit" value="Find"/>
</form:form>
<table border="1">
	<tr><c:forEach items="${bean.displayColumns}" var="col"><th><c:out value="${col.columnTitle}"/></th></c:forEach></tr>
	<c:forEach items="${bean.rows}" var="row">
		<tr onclick="pick(this)" data-display="<c:out value='${row[bean.displayColumns[0].columnName]}'/>"
			data-return="<c:out value='${row[bean.returnColumns[0].columnName]}'/>">
			<c:forEach items="${bean.displayColumns}" var="col"><td><c:out value="${row[col.columnName]}"/></td></c:forEach>
		</tr>
	</c:forEach>
</table>
</body></html>
