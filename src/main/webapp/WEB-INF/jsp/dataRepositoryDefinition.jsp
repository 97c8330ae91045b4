<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>Repository</title>
<script>
function post(field, value) { var f = document.getElementById('def'); f.elements[field].value = value; f.submit(); }
function storage(list, repMapId) {
	var f = document.getElementById('def');
	f.elements['dataRepositoryDefBean.storageName'].value = list.value;
	f.elements['dataRepositoryDefBean.repMapId'].value = repMapId;
	post('dataRepositoryDefBean.storageType', 'true');
}
</script></head>
<body>
<%@ include file="header.jsp" %>
<c:set var="b" value="${dataRepositoryCommand.dataRepositoryDefBean}"/>
<h2>Repository</h2>
<form:form commandName="dataRepositoryCommand" id="def" method="post" action="dataRepDefGet.htm">
	<form:errors path="*" element="p"/>
	<c:forEach items="${b.messages}" var="m"><p><c:out value="${m}"/></p></c:forEach>
	<input type="hidden" name="dataRepositoryDefBean.submitType" value="false"/>
	<input type="hidden" name="dataRepositoryDefBean.storageType" value="false"/>
	<input type="hidden" name="dataRepositoryDefBean.cancelType" value="false"/>
	<input type="hidden" name="dataRepositoryDefBean.editType" value="${b.editType == 'true'}"/>
	<input type="hidden" name="dataRepositoryDefBean.viewType" value="${b.viewType == 'true'}"/>
	<form:hidden path="dataRepositoryDefBean.storageName"/><form:hidden path="dataRepositoryDefBean.repMapId"/>
	<table>
		<tr><td>Name *</td><td><form:input path="dataRepositoryDefBean.repositoryName"/></td></tr>
		<tr><td>Description</td><td><form:input path="dataRepositoryDefBean.description"/></td></tr>
		<tr><td>Product family version</td><td><form:select path="dataRepositoryDefBean.pfvId"><form:option value="0" label=""/>
			<form:options items="${b.pfvList}" itemValue="key" itemLabel="value"/></form:select></td></tr>
		<tr><td>Platform *</td><td><form:select path="dataRepositoryDefBean.platformId" onchange="post('dataRepositoryDefBean.submitType', 'true')">
			<form:option value="0" label=""/><form:options items="${b.platformList}" itemValue="platformId" itemLabel="platformName"/>
		</form:select></td></tr>
		<c:forEach items="${b.repositoryBeanList}" var="a" varStatus="s">
			<c:set var="p" value="dataRepositoryDefBean.repositoryBeanList[${s.index}]"/>
			<tr><td><c:out value="${a.attributeName}"/>${a.required ? ' *' : ''}</td><td><c:choose>
				<c:when test="${a.attributeDisplayElement == 'CHECKBOX'}">
					<input type="checkbox" name="${a.attributeName}" ${a.attributeValue == 'Y' ? 'checked' : ''}/></c:when>
				<c:when test="${a.attributeDisplayElement == 'PASSWORD'}"><form:hidden path="${p}.passwordChanged"/>
					<form:password path="${p}.attributeValue" showPassword="true"
						onchange="this.form.elements['${p}.passwordChanged'].value = 'true'"/></c:when>
				<c:when test="${a.attributeDisplayElement == 'LIST'}"><c:set var="storageCall">storage(this, ${a.repMapId})</c:set>
					<form:select path="${p}.attributeValue" onchange="${a.attributeName == 'STORAGE_TYPE' ? storageCall : ''}">
						<form:option value="" label=""/><form:options items="${a.listValues}"/></form:select></c:when>
				<c:otherwise><form:input path="${p}.attributeValue"/></c:otherwise>
			</c:choose></td></tr>
		</c:forEach>
		<c:forEach items="${b.storageRepositoryList}" var="a">
			<tr><td><c:out value="${a.attributeName}"/>${a.attributeDisplayElement == 'CHECKBOX' ? '' : ' *'}</td><td><c:choose>
				<c:when test="${a.attributeDisplayElement == 'CHECKBOX'}">
					<input type="checkbox" name="${a.attributeName}" ${a.attributeValue == 'Y' ? 'checked' : ''}/></c:when>
				<c:otherwise><input name="${a.attributeName}" value="<c:out value='${a.attributeValue}'/>"/></c:otherwise>
			</c:choose></td></tr>
		</c:forEach>
	</table>
	<c:if test="${b.viewType != 'true'}"><input type="submit" value="Save"/></c:if>
	<input type="button" value="Cancel" onclick="post('dataRepositoryDefBean.cancelType', 'true')"/>
</form:form>
</body></html>
