<%@ page contentType="text/plain; charset=UTF-8" import="codeone.SafeCode" %><%
	// 요청을 검사하고 error num 출력 (pass, 101, 111, 121, 141) - 공격은 log/<날짜>_logs.txt 에 기록
	SafeCode safeCode = new SafeCode();
	safeCode.setLogsave(true);
	safeCode.setUserData(request, application.getRealPath("/"));
	out.println(safeCode.getErrorNum());
%>