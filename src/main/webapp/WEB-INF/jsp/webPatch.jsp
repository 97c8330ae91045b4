<%@ page contentType="text/html;charset=UTF-8" import="com.vallaza.util.WebPatch" %>
<html><head><title>Web application patch</title></head>
<body>
<%@ include file="header.jsp" %>
<h2>Web application patch</h2>
<%
	WebPatch patch = new WebPatch(request);
	if (patch.errorMsg != null) {
		out.println("<p>" + patch.errorMsg + "</p>");
	} else if (patch.getLogText() == null) {
		out.println("<p>No patch was posted.</p>");
	} else {
		for (String line : patch.getLogText()) {
			out.println(line);
		}
	}
%>
<p><a href="productPatch.htm">Product patches</a></p>
</body></html>
