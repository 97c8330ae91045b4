<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><c:redirect url="/currentJobList.htm${sessionScope.submitType eq 'searchJobs' ? '?fromMenu=Y' : ''}"/>
