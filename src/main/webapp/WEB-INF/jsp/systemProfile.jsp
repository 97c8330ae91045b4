<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html><head><title>System profile</title></head>
<body>
<%@ include file="header.jsp" %>
<h2>System profile</h2>
<%-- after a change of tab the command is in the session --%>
<c:if test="${empty requestScope.systemProfileCommand}">
	<c:set var="systemProfileCommand" scope="request" value="${sessionScope.systemProfileCommand}"/>
</c:if>
<form:form commandName="systemProfileCommand" method="post" action="systemProfile.htm">
	<input type="hidden" name="submitType" value="save"/>
	<form:hidden path="currentTab"/>
	<p><c:forEach items="${systemProfileCommand.tabs}" var="tab">
		<input type="submit" value="${tab}" ${tab == systemProfileCommand.currentTab ? 'disabled' : ''}
			onclick="this.form.submitType.value='changeTab';this.form.currentTab.value=this.value"/>
	</c:forEach></p>
	<c:forEach items="${systemProfileCommand.profileParameters}" var="p" varStatus="s">
		<c:choose>
			<c:when test="${p.tabName == systemProfileCommand.currentTab}">
				<p><c:out value="${p.paramDisplayName}"/> <form:input path="profileParameters[${s.index}].paramValue"/></p>
			</c:when>
			<c:otherwise><form:hidden path="profileParameters[${s.index}].paramValue"/></c:otherwise>
		</c:choose>
	</c:forEach>
	<p><form:checkbox path="externalStorageFlag"/> External storage for the product platforms</p>
	<input type="submit" value="Save"/>
	<input type="submit" value="Cancel" onclick="this.form.submitType.value='cancel'"/>
</form:form>
</body></html>
