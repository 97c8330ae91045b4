<% response.sendRedirect("AMLogin.htm"); %>
