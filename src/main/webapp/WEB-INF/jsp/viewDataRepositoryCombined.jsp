<%@ include file="viewDataRepository.jsp" %>
