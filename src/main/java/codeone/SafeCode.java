package codeone;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * Screens one servlet request for script, SQL, path and proxy patterns. setUserData stores the
 * first failing code, or "pass", in errorNum. The check methods return false on a match and append
 * a record through sendServerLog.
 */
public class SafeCode {
	private String errorNum = null;
	String strClientip = "";
	String strUri = "";
	String strSite = "";
	String strHeader = "";
	String strMethod = "";
	String strModule = "";
	String strRoot = "";

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isLogsave() {
		return logsave;
	}

	public void setLogsave(boolean logsave) {
		this.logsave = logsave;
	}

	boolean debug = true;
	boolean logsave = false;

	/**
	 * 생성자 설명 인수 : 없음 return : 없음
	 */
	public SafeCode() {
	}

	/**
	 * 생성자 - user정보 setting 후 체크
	 * 
	 * @param userRequest
	 */
	public SafeCode(HttpServletRequest userRequest) {
		setUserData(userRequest);
	}

	/**
	 * user정보 setting
	 * 
	 * @param userRequest
	 */
	public void setUserData(HttpServletRequest userRequest) {
		this.strClientip = userRequest.getRemoteAddr();
		this.strUri = userRequest.getRequestURI();
		this.strSite = userRequest.getServerName();
		this.strRoot = userRequest.getServletContext().getRealPath("/");

		Enumeration<String> names = userRequest.getHeaderNames();
		while (names.hasMoreElements()) {
			String cname = names.nextElement();
			// Headers are appended, never reset, so calling setUserData twice on one instance
			// accumulates both requests' headers.
			this.strHeader = this.strHeader + cname + ": " + userRequest.getHeader(cname) + " ";
		}
		this.strMethod = userRequest.getMethod();
		this.strModule = "JSP";
		String result = doSafeCode();
		// The URL is checked only after the header check passes. With no query string,
		// getQueryString() is null and the text "null" is appended to the URL.
		if (result.equals("pass"))
			result = doSafeCode(userRequest.getRequestURL().toString() + userRequest.getQueryString());
		this.errorNum = result;
	}
	
	public void debuglogerror(String log) {
		// Writes only when debug is false. debug starts as true, so nothing is written until
		// setDebug(false).
		if (debug)
			return;
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String date = format.format(new Date());
		String time = new Time(System.currentTimeMillis()).toString();
		String filename = date + "_Err_logs.txt";
		// No separator is added, so strRoot must end with one. sendServerLog inserts "/" itself.
		String filepath = this.strRoot + "WEB-INF/log";
		
		PrintWriter pw = null;
		BufferedReader br = null;
		FileReader fr = null;
		FileWriter fw = null;
		File f = null;
		
		try {
			File tf = new File(filepath);
			if (!tf.isDirectory()) {
				// mkdir creates only the last directory; if a parent is missing, the write below
				// fails and the exception is caught.
				tf.mkdir();
			}
			// Appending is done by reading the whole day's file and rewriting it with the new line
			// at the end, because FileWriter truncates.
			if (new File(filepath + "/" + filename).exists()) {
				f = new File(filepath + "/" + filename);
				fr = new FileReader(f);
				br = new BufferedReader(fr);

				StringBuffer buf = new StringBuffer();
				String line = null;
				while ((line = br.readLine()) != null) {
					// readLine strips line terminators, so the file is rewritten with "\n" line
					// endings.
					buf.append(line + "\n");
				}
				fw = new FileWriter(filepath + "/" + filename);
				pw = new PrintWriter(fw);

				pw.print(buf.toString());

				pw.println(date + " " + time + "	:	" + log);
			} else {
				fw = new FileWriter(filepath + "/" + filename);
				pw = new PrintWriter(fw);
				pw.println(date + " " + time + "	:	" + log);
			}
		} catch (Exception err) {
			// Failures are only printed; the caller is never told.
			System.out.println("Log Write Error : ");
		} finally {
			if (br != null) { try {br.close();} catch (Exception ee){System.err.println("log save br closing : ");}}
			if(pw != null) {try { pw.close();} catch(Exception ee) {System.err.println("log save pw closing : ");}}
			if(fr != null) {try { fr.close();} catch(Exception ee) {System.err.println("log save fr closing : ");}}
			if(fw != null) {try { fw.close();} catch(Exception ee) {System.err.println("log save fw closing : ");}}
		}
	}
	
	public void debuglog(String log) {
		if (debug)
			return;
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String date = format.format(new Date());
		String time = new Time(System.currentTimeMillis()).toString();
		String filename = date + "_debug_logs.txt";
		String filepath = this.strRoot + "WEB-INF/log";
		
		PrintWriter pw = null;
		BufferedReader br = null;
		FileReader fr = null;
		FileWriter fw = null;
		File f = null;
		
		try {
			File tf = new File(filepath);
			if (!tf.isDirectory()) {
				tf.mkdir();
			}
			if (new File(filepath + "/" + filename).exists()) {
				f = new File(filepath + "/" + filename);
				fr = new FileReader(f);
				br = new BufferedReader(fr);

				StringBuffer buf = new StringBuffer();
				String line = null;
				while ((line = br.readLine()) != null) {
					buf.append(line + "\n");
				}
				fw = new FileWriter(filepath + "/" + filename);
				pw = new PrintWriter(fw);

				pw.print(buf.toString());

				pw.println(date + " " + time + "	:	" + log);
			} else {
				fw = new FileWriter(filepath + "/" + filename);
				pw = new PrintWriter(fw);
				pw.println(date + " " + time + "	:	" + log);
			}
		} catch (Exception err) {
			System.out.println("Log Write Error : ");
		} finally {
			if (br != null) { try {br.close();} catch (Exception ee){System.err.println("log save br closing : ");}}
			if(pw != null) {try { pw.close();} catch(Exception ee) {System.err.println("log save pw closing : ");}}
			if(fr != null) {try { fr.close();} catch(Exception ee) {System.err.println("log save fr closing : ");}}
			if(fw != null) {try { fw.close();} catch(Exception ee) {System.err.println("log save fw closing : ");}}
		}
	}

	/**
	 * user정보 setting
	 * 
	 * @param userRequest
	 * @param path        - 로그 저장 기준 경로
	 */
	public void setUserData(HttpServletRequest userRequest, String path) {
		String url = userRequest.getRequestURL().toString() + userRequest.getQueryString();
		this.strClientip = userRequest.getRemoteAddr();
		this.strUri = userRequest.getRequestURI();
		this.strSite = userRequest.getServerName();
		this.strRoot = path;
		Enumeration<String> names = userRequest.getHeaderNames();
		while (names.hasMoreElements()) {
			String cname = names.nextElement();
			this.strHeader = this.strHeader + cname + ": " + userRequest.getHeader(cname) + " ";
		}
		this.strMethod = userRequest.getMethod();
		this.strModule = "JSP";
		String result = doSafeCode();
		// Unlike the one-argument overload, "321" is stored as "pass"; any other header result is
		// stored unchanged.
		if (result.equals("321")) {
			this.errorNum = "pass";
		} else if (result.equals("pass")) {
			result = doSafeCode(url);
			this.errorNum = result;
		} else {
			this.errorNum = result;
		}
	}

	/**
	 * user정보 setting
	 * 
	 * @param userRequest
	 * @param path        - 사용하지 않음
	 * @param realpath    - 로그 저장 기준 경로
	 */
	public void setUserData(HttpServletRequest userRequest, String path, String realpath) {
		String url = userRequest.getRequestURL().toString() + userRequest.getQueryString();
		this.strRoot = realpath;
		this.strClientip = userRequest.getRemoteAddr();
		this.strUri = userRequest.getRequestURI();
		this.strSite = userRequest.getServerName();
		Enumeration<String> names = userRequest.getHeaderNames();
		while (names.hasMoreElements()) {
			String cname = names.nextElement();
			this.strHeader = this.strHeader + cname + ": " + userRequest.getHeader(cname) + " ";
		}
		this.strMethod = userRequest.getMethod();
		this.strModule = "JSP";
		String result = doSafeCode();
		if (result.equals("321")) {
			this.errorNum = "pass";
		} else if (result.equals("pass")) {
			result = doSafeCode(url);
			this.errorNum = result;
		} else {
			this.errorNum = result;
		}
	}

	/**
	 * return error num
	 * 
	 * @return error num - 101 : Cross Site Scripting 111 : SQL Injection 121 : Proxy로 부터의 접근
	 *         141 : FileDown load 경로 위배 pass : 정상
	 */
	public String getErrorNum() {
		// This is null until a setUserData overload has run.
		return this.errorNum;
	}

	/**
	 * decoder userRequest (URLDecoder "UTF-8")
	 * 
	 * @param userRequest
	 * @return 디코딩된 문자열 (실패 시 원래 문자열)
	 */
	public String urldecoder(String userRequest) {
		// URLDecoder turns "+" into a space. Malformed "%" sequences throw, and then the undecoded
		// input is returned. Input is decoded only once.
		try {
			userRequest = URLDecoder.decode(userRequest, "UTF-8");
		} catch (Exception e) {
			debuglogerror("URL Decoder Error"+ e.toString());
			System.out.println("URL Decoder Error : ");
		}
		return userRequest;
	}

	/**
	 * 로그 작성 하기
	 * 
	 * @param moduleName - 모듈명 (실행 argument)
	 * @param attackType - 공격 방법
	 * @param logtype    - 공통 log 컬럼 값을 달리 할 경우 (실행 argument)
	 * @param userRequest       - 실행 argument
	 */
	public void sendServerLog(String moduleName, String attackType, String logtype, String userRequest) {
		// Records are written only when logsave is true, and it defaults to false.
		if(!logsave)return;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String date = format.format(new Date());
		String time = new Time(System.currentTimeMillis()).toString();
		String filename = date + "_logs.txt";
		String filepath = this.strRoot + "/log";

		PrintWriter pw = null;
		BufferedReader br = null;
		FileReader fr = null;
		FileWriter fw = null;
		File f = null;
		// Fields are comma-separated, so commas in values become spaces to keep each field in its
		// position. Line breaks are removed from userRequest so one record stays on one line.
		String strSiteName = this.strSite.replaceAll(",", " ");
		String strURL = this.strUri.replaceAll(",", " ");
		String strClientIP = this.strClientip.replaceAll(",", " ");
		userRequest = userRequest.replaceAll(",", " ");
		userRequest = userRequest.replaceAll("[\r\n]" , " ");
		String strHeader = this.strHeader.replaceAll(",", " ");
		try {
			File tf = new File(filepath);
			if (!tf.isDirectory()) {
				tf.mkdir();
			}
			if (new File(filepath + "/" + filename).exists()) {
				f = new File(filepath + "/" + filename);
				fr = new FileReader(f);
				br = new BufferedReader(fr);

				StringBuffer buf = new StringBuffer();
				String line = null;
				while ((line = br.readLine()) != null) {
					buf.append(line + "\n");
				}
				fw = new FileWriter(filepath + "/" + filename);
				pw = new PrintWriter(fw);

				pw.print(buf.toString());

				// Record layout: date time, site, URI, client IP, checked value, headers, module,
				// attack type, log type, method.
				pw.println(date + " " + time + "," + strSiteName + "," + strURL + "," + strClientIP + ","
						+ userRequest + "," + strHeader + "," + moduleName + "," + attackType + "," + logtype + ","
						+ this.strMethod);
			} else {
				fw = new FileWriter(filepath + "/" + filename);
				pw = new PrintWriter(fw);
				pw.println(date + " " + time + "," + strSiteName + "," + strURL + "," + strClientIP + "," + userRequest
						+ "," + strHeader + "," + moduleName + "," + attackType + "," + logtype + "," + this.strMethod);
			}
		} catch (Exception err) {
			// The error log is written only when debug is false.
			debuglogerror("Log Write Error : " + err.toString());
			System.out.println("Log Write Error : ");
		} finally {
			if (br != null) { try {br.close();} catch (Exception ee){System.err.println("log save br closing : ");}}
			if(pw != null) {try { pw.close();} catch(Exception ee) {System.err.println("log save pw closing : ");}}
			if(fr != null) {try { fr.close();} catch(Exception ee) {System.err.println("log save fr closing : ");}}
			if(fw != null) {try { fw.close();} catch(Exception ee) {System.err.println("log save fw closing : ");}}
		}
	}

	/**
	 * SafeCode 체크 하기 () Basic 정책
	 * 
	 * @return error no : 121 - Proxy로 부터의 접근, pass : 정상
	 */
	public String doSafeCode() {

		// strHeader holds header names as well as values, so merely sending a Proxy-Connection
		// header fails this.
		if (!doScriptCheck(this.strHeader))
			return "121";

		return "pass";
	}

	/**
	 * SafeCode 체크 하기 (userRequest)
	 * 
	 * @param userRequest   - 체크를 요청한 userRequest
	 * @return error no    - 101 : Cross Site Scripting 111 : SQL Injection 141 : FileDown load 경로 위배
	 *         pass : 정상
	 */
	public String doSafeCode(String userRequest) {
		// Order decides the code: an input matching both the XSS and SQL lists reports 101.
		if (!doXssCheck(userRequest, 'm'))
			return "101";
		if (!doSqlCheck(userRequest, 'm'))
			return "111";
		if (!doDownCheck(userRequest))
			return "141";
		return "pass";
	}

	/**
	 * 로그인 시 user id 형식 체크
	 * 
	 * @param userid
	 * @return 701 : 길이 초과 111 : 위배 "" : 정상
	 */
	public String doLogin(String userid) {
		String result = "";
		// The limit of 15 is applied after trimming and URL decoding. Success returns "", not
		// "pass", and both pattern failures return "111".
		if (!doLengthCheck(userid, 15))
			return "701";
		if (!doXssCheck(userid, 'h'))
			return "111";
		if (!doSqlCheck(userid, 'h'))
			return "111";
		return result;
	}

	/**
	 * 검색 시 keyword 형식 체크
	 * 
	 * @param keyword
	 * @return 101 : Cross Site Scripting 111 : SQL Injection pass : 정상
	 */
	public String doSearchCheck(String keyword) {
		String result = "pass";
		if (!doXssCheck(keyword, 'm'))
			return "101";
		if (!doSqlCheck(keyword, 'm'))
			return "111";
		return result;
	}

	// 고급 필터링 목록
	protected String[] Xss_high = { "<script", "<img", "onmouseover", "alert", "\"/><", "</script", "script:",
			"<iframe", "</iframe", "<embaded", "</embaded", "fromcharcode" };
	// 중급 필터링 목록
	protected String[] Xss_medium = { "<script", "onmouseover", "alert(", "</script>", "script:", "<iframe", "</iframe",
			"<embaded", "</embaded", "fromcharcode" };
	// 초급 필터링 목록
	protected String[] Xss_low = { "<script>", "alert(", "</script>", "javascript:", "<iframe", "</iframe", "<embaded",
			"</embaded", "fromcharcode" };

	/**
	 * Xss 형식 체크 함수
	 * 
	 * @param userRequest    - 체크를 요청한 userRequest
	 * @param checklevel - 체크 레벨 l:초급 m:중급 h:고급 그 외:체크하지 않음
	 * @return false : 보안 위배 true : 정상
	 */
	public boolean doXssCheck(String userRequest, char checklevel) {
		boolean safe = true;
		// 함수 사용 값 체크
		if (userRequest == null)
			return safe;
		// url decoder
		userRequest = urldecoder(userRequest);
		// 소문자 변환, 양쪽 trim
		userRequest = userRequest.toLowerCase().trim();
		// 초기화
		String[] list = null;
		switch (checklevel) {
		case 'l':
			list = Xss_low;
			break;
		case 'm':
			list = Xss_medium;
			break;
		case 'h':
			list = Xss_high;
			break;
		default:
			break;
		}
		// 체크 실행
		try {
			String word = "";
			// For an unknown level, list is null, the exception is caught and the input is
			// reported as safe.
			int size = list.length;
			for (int i = 0; i < size; i++) {
				word = list[i];
				// This is a plain substring test with no word boundaries. For example, "alert(1)"
				// fails the medium list.
				if (userRequest.indexOf(word) > -1) {
					safe = false;
					sendServerLog("doXssCheck", "CrossSiteScripting", "Module", userRequest);
					break;
				} else {
					safe = true;
				}
			}
		} catch (Exception exception) {
			debuglogerror("doXssCheck Error : " + exception.toString());
			System.out.println("Error doXssCheck :");
		}
		return safe;
	}

	/**
	 * 위험 문자 변경 (xss) "<script>" -> "&ltscript&gt"
	 * 
	 */
	public String doXssSafe(String userRequest) {
		// userRequest must not be null. Quotes are removed rather than escaped.
		String result = "";
		// < -> &lt 변경
		result = userRequest.replaceAll("<", "&lt");
		// > -> &gt 변경
		result = result.replaceAll(">", "&gt");
		// " --> 삭제
		result = result.replaceAll("\"", "");
		return result;
	}

	// 고급 필터링 목록
	protected String[] sql_high = { "union", "alter", "create", "from", "where", "having", "table", "shutdown", "kill",
			"select", "insert", "update", "drop", "delete" };
	// 중급 필터링 목록
	protected String[] sql_medium = { "union@safecode@select", "alter@safecode@table", "create@safecode@table",
			"create@safecode@database", "where@safecode@=", "shutdown", "kill", "where@safecode@>", "where@safecode@<",
			"where@safecode@and", "where@safecode@or", "select@safecode@from", "insert@safecode@into",
			"update@safecode@set", "drop@safecode@table", "drop@safecode@database", "delete@safecode@from",
			"from@safecode@where" };
	// 초급 필터링 목록
	protected String[] sql_low = { "union@safecode@select@safecode@from", "alter@safecode@table@safecode@add",
			"alter@safecode@table@safecode@drop", "alter@safecode@table@safecode@alter",
			"alter@safecode@table@safecode@modify", "where@safecode@=@safecode@\"", "where@safecode@=@safecode@`",
			"create@safecode@table@safecode@(", "where@safecode@=@safecode@'", "select@safecode@from@safecode@where",
			"insert@safecode@into@safecode@(", "update@safecode@set@safecode@=", "drop@safecode@table@safecode@where",
			"drop@safecode@database@safecode@where", "delete@safecode@from@safecode@where" };

	/**
	 * sql 형식 체크 함수
	 * 
	 * @param userRequest    - 체크를 요청한 userRequest
	 * @param checklevel - 체크 레벨 l:초급 m:중급 h:고급 그 외:체크하지 않음
	 * @return false : 보안 위배 true : 정상
	 */
	public boolean doSqlCheck(String userRequest, char checklevel) {
		boolean safe = true;
		// 함수 사용 값 체크
		if (userRequest == null)
			return safe;
		// url decoder
		userRequest = urldecoder(userRequest);
		// 소문자 변환, 양쪽 trim
		userRequest = userRequest.toLowerCase().trim();
		// 초기화
		String[] list = null;
		switch (checklevel) {
		case 'l':
			list = sql_low;
			break;
		case 'm':
			list = sql_medium;
			break;
		case 'h':
			list = sql_high;
			break;
		default:
			break;
		}
		// 체크 실행
		try {
			String word = "";
			int index = userRequest.indexOf("'");
			// This runs only when a quote exists and is not the final character. The and/or/xor
			// tests look only from the first quote onward, but the "--" test scans the whole
			// string.
			if (index > -1 && index < userRequest.length() - 1) {
				if (checkString(userRequest.substring(index), "and")) {
					safe = false;
					sendServerLog("doSqlCheck", "SQLInjection", "Module", userRequest);
					return safe;
				} else if (checkString(userRequest.substring(index), "or")) {
					safe = false;
					sendServerLog("doSqlCheck", "SQLInjection", "Module", userRequest);
					return safe;
				} else if (checkString(userRequest.substring(index), "xor")) {
					safe = false;
					sendServerLog("doSqlCheck", "SQLInjection", "Module", userRequest);
					return safe;
				} else if (userRequest.indexOf("--") > -1) {
					safe = false;
					sendServerLog("doSqlCheck", "SQLInjection", "Module", userRequest);
					return safe;
				}
			}
			{
				// For a level other than l, m or h, list is null and the exception is caught. That
				// level still gets the quote tests above but no keyword list.
				int size = list.length;
				for (int i = 0; i < size; i++) {
					word = list[i];
					// 키워드를 순서대로 찾아 모든 키워드가 일치하면 위배
					String[] keywords = word.split("@safecode@");
					int keywordCount = keywords.length;
					String rest = userRequest;
					for (int j = 0; j < keywordCount; j++) {
						if (rest.indexOf(keywords[j]) > -1) {
							if (checkString(rest.substring(rest.indexOf(keywords[j])), keywords[j])) {
								// Whichever keyword occurrence checkString accepted, the search
								// for the next keyword resumes after the first occurrence in rest.
								rest = rest.substring(rest.indexOf(keywords[j]) + keywords[j].length());
								if (j == keywordCount - 1) {
									safe = false;
									sendServerLog("doSqlCheck", "SQLInjection", "Module", userRequest);
									// This break leaves only the inner loop, so every matching
									// list entry writes its own log record.
									break;
								}
							} else {
								break;
							}
						} else {
							break;
						}
					}
				}
			}
		} catch (Exception exception) {
			debuglogerror("doSqlCheck Error : " + exception.toString());
			System.out.println("Error doSqlCheck :");
		}
		return safe;
	}

	/**
	 * 위험 문자 변경 (sql) 'or 1=1-- -> `or 1=1
	 * 
	 */
	public String doSqlSafe(String userRequest) {
		String result = "";
		// ' -> ` 변경
		result = userRequest.replaceAll("'", "`");
		// ' -> ` 변경
		result = result.replaceAll("'", "`");
		// -- --> 삭제
		result = result.replaceAll("--", "");
		return result;
	}

	/**
	 * userRequest에 경로 이동 문자( ./ , .\ )가 있는지 체크
	 * 
	 * @param userRequest - 체크를 요청한 userRequest
	 * @return false : 보안 위배 true : 정상
	 */
	public boolean doDownCheck(String userRequest) {
		// userRequest must not be null. The input is not lowercased; "./" also covers "../".
		boolean safe = true;
		// url decoder
		userRequest = urldecoder(userRequest);
		// ./ 와 .\ 의 정보가 들어가 있으면 log 작성
		if (userRequest.indexOf("./") > -1 || userRequest.indexOf(".\\") > -1) {
			safe = false;
			sendServerLog("doDownCheck", "FileDownLoad", "Module", userRequest);
		}
		return safe;
	}

	// 금지 목록 확장자
	protected String[] blackExt = { "exe", "jsp", "php", "inc", "jspf", "js", "asp", "swf" };

	/**
	 * [blackList ext 체크] 업로드 file의 확장자가 금지 목록에 있는지 체크
	 * 
	 * @param userRequest - 체크를 요청한 file name
	 * @return false : 보안 위배 true : 정상
	 */
	public boolean doBlackExtCheck(String userRequest) {
		boolean safe = true;
		// 함수 사용 값 체크
		if (userRequest == null)
			return safe;
		// url decoder - filename이 url 형식으로 넘어 온다는 전제 조건
		userRequest = urldecoder(userRequest);
		// 소문자 변환, 양쪽 trim
		userRequest = userRequest.toLowerCase().trim();
		// file name 에서 . index부터 file name까지 substring (. 이 없으면 확장자 없음)
		int dotindex = userRequest.lastIndexOf(".");
		// The extension keeps its dot. For example, "a.tar.JSP " becomes ".jsp", and with no dot
		// it is "".
		userRequest = (dotindex < 0) ? "" : userRequest.substring(dotindex);
		// 초기화
		String[] list = blackExt;
		// 체크 실행
		try {
			String pattern = "";
			int size = list.length;
			for (int i = 0; i < size; i++) {
				pattern = list[i];
				// Word matching means "js" does not hit ".json" (the next character is a letter),
				// but ".jsp" still fails on "jsp".
				if (checkString(userRequest, pattern)) {
					safe = false;
					sendServerLog("doBlackExtCheck", "FileUpLoad", "Module", userRequest);
					break;
				} else {
					safe = true;
				}
			}
		} catch (Exception exception) {
			debuglogerror("doBlackExtCheck Error : " + exception.toString());
			System.out.println("Error doBlackExtCheck :");
		}
		return safe;
	}

	// 허용 목록 확장자
	protected String[] whiteExt = { "jpg", "jpeg", "png", "gif", "txt", "hwp", "xls", "doc" };

	/**
	 * [whiteList ext 체크] 업로드 file의 확장자가 허용 목록에 있는지 체크
	 * 
	 * @param userRequest - 체크를 요청한 file name
	 * @return false : 보안 위배 true : 정상
	 */
	public boolean doWhiteExtCheck(String userRequest) {
		boolean safe = false;
		// 함수 사용 값 체크
		if (userRequest == null)
			return safe;
		// url decoder - filename이 url 형식으로 넘어 온다는 전제 조건
		userRequest = urldecoder(userRequest);
		// 소문자 변환, 양쪽 trim
		userRequest = userRequest.toLowerCase().trim();
		// file name 에서 . index부터 file name까지 substring (. 이 없으면 확장자 없음)
		int dotindex = userRequest.lastIndexOf(".");
		userRequest = (dotindex < 0) ? "" : userRequest.substring(dotindex);
		// 초기화
		String[] list = whiteExt;
		// 체크 실행
		try {
			int size = list.length;
			for (int i = 0; i < size; i++) {
				// Requires an exact match. "photo.JPG" passes after lowercasing; a name without a
				// dot never passes.
				if (userRequest.equals("." + list[i])) {
					return true;
				}
			}
			safe = false;
			sendServerLog("doWhiteExtCheck", "FileUpLoad", "Module", userRequest);
		} catch (Exception exception) {
			debuglogerror("doWhiteExtCheck Error : " + exception.toString());
			System.out.println("Error doWhiteExtCheck :");
		}
		return safe;
	}

	/**
	 * userRequest Header에 "proxy-connection" 문자가 있는지 검사
	 * 
	 * @param userRequest - 검사할 Header
	 * @return result - true : 정상 false : 위배
	 */
	public boolean doScriptCheck(String userRequest) {
		boolean safe = true;
		// userRequest must not be null. The match is case-insensitive and anywhere in the string.
		String header = userRequest.toLowerCase();
		if (header.indexOf("proxy-connection") > -1) {
			safe = false;
			sendServerLog("doProxyCheck", "ProxyAccess", "Module", userRequest);
		}
		return safe;
	}

	/**
	 * input box에 입력된 문자열 길이 체크
	 * 
	 * @return true : 정상 false : 길이 초과
	 */
	public boolean doLengthCheck(String userRequest, int length) {
		boolean safe = true;
		// 함수 사용 값 체크
		if (userRequest == null)
			return safe;
		// 소문자 변환, 양쪽 trim
		userRequest = userRequest.toLowerCase().trim();
		// url decoder
		userRequest = urldecoder(userRequest);
		// Length is counted after decoding. For example, "a%20b" counts as 3.
		if (userRequest.length() > length) {
			safe = false;
			sendServerLog("doLengthCheck", "LengthOver", "Module", userRequest);
		}
		return safe;
	}

	/**
	 * userRequest에 "proxy-connection" 문자가 있는지 검사
	 * 
	 * @param userRequest - 검사할 문자열
	 * @return result - true : 정상 false : 위배
	 */
	public boolean doCookieCheck(String userRequest) {
		boolean safe = true;
		String header = userRequest.toLowerCase();
		if (header.indexOf("proxy-connection") > -1) {
			safe = false;
			sendServerLog("doCookieCheck", "CookeiFalsify", "Module", userRequest);
		}
		return safe;
	}

	/**
	 * userRequest에 "proxy-connection" 문자가 있는지 검사
	 * 
	 * @param userRequest - 검사할 문자열
	 * @return result - true : 정상 false : 위배
	 */
	public boolean doHiddenFieldCheck(String userRequest) {
		boolean safe = true;
		String header = userRequest.toLowerCase();
		if (header.indexOf("proxy-connection") > -1) {
			safe = false;
			sendServerLog("doHiddenFieldCheck", "HiddenFieldFalsify", "Module", userRequest);
		}
		return safe;
	}

	/**
	 * userRequest에 "proxy-connection" 문자가 있는지 검사
	 * 
	 * @param userRequest - 검사할 문자열
	 * @return result - true : 정상 false : 위배
	 */
	public boolean doSessionHijeckingCheck(String userRequest) {
		boolean safe = true;
		String header = userRequest.toLowerCase();
		if (header.indexOf("proxy-connection") > -1) {
			safe = false;
			sendServerLog("doSessionHijeckingCheck", "SessionHijecking", "Module", userRequest);
		}
		return safe;
	}

	/**
	 * userRequest가 숫자로만 이루어졌는지 검사
	 * 
	 * @param userRequest - 검사할 문자열
	 * @return result - true : 숫자만 있음 false : 그 외 문자 포함
	 */
	public boolean doNumberCheck(String userRequest) {
		boolean safe = true;
		String strNumber = "0123456789";
		// An empty string passes. Only ASCII digits are accepted.
		int size = userRequest.length();
		for (int i = 0; i < size; i++) {
			if (strNumber.indexOf(userRequest.charAt(i)) < 0) {
				safe = false;
				sendServerLog("doNumberCheck", "BlindSQLInjection", "Module", userRequest);
				break;
			}
		}
		return safe;
	}

	/**
	 * userRequest가 영문, 숫자로만 이루어졌는지 검사
	 * 
	 * @param userRequest - 검사할 문자열
	 * @return result - true : 영문, 숫자만 있음 false : 그 외 문자 포함
	 */
	public boolean doStringCheck(String userRequest) {
		boolean safe = true;
		// Only ASCII letters and digits pass; an empty string passes.
		String strAllowed = "0123456789abcdefghijklmnopqrstuvwxyz";
		String lowerRequest = userRequest.toLowerCase();
		int size = userRequest.length();
		for (int i = 0; i < size; i++) {
			if (strAllowed.indexOf(lowerRequest.charAt(i)) < 0) {
				safe = false;
				sendServerLog("doStringCheck", "SQLInjection", "Module", userRequest);
				break;
			}
		}
		return safe;
	}

	/**
	 * userRequest가 영문, 숫자, 예외 문자로만 이루어졌는지 검사
	 * 
	 * @param userRequest   - 검사할 문자열
	 * @param pattern - 예외 문자 추가
	 * @return result   - true : 허용 문자만 있음 false : 그 외 문자 포함
	 */
	public boolean doStringCheck(String userRequest, String pattern) {
		boolean safe = true;
		// Extra characters are compared against the lowercased input, so uppercase letters in
		// pattern never match. For example, "_-" admits underscore and hyphen.
		String strAllowed = "0123456789abcdefghijklmnopqrstuvwxyz" + pattern;
		String lowerRequest = userRequest.toLowerCase();
		int size = userRequest.length();
		for (int i = 0; i < size; i++) {
			if (strAllowed.indexOf(lowerRequest.charAt(i)) < 0) {
				safe = false;
				sendServerLog("doStringCheck", "SQLInjection", "Module", userRequest);
				break;
			}
		}
		return safe;
	}

	/**
	 * 봇 검사 - 항상 true
	 * 
	 * @return result - true
	 */
	public boolean doBotCheck() {
		boolean safe = true;
		return safe;
	}

	/**
	 * 경로 검사 - 항상 true
	 * 
	 * @return result - true
	 */
	public boolean doCheckPathCheck() {
		boolean safe = true;
		return safe;
	}

	/**
	 * userRequest에 pattern이 앞뒤가 영문 소문자가 아닌 형태(단어 단위)로 있는지 체크
	 * 
	 * @param userRequest - 검사할 문자열
	 * @param pattern - pattern
	 * @return result   - true : 단어 단위로 있음 false : 없음
	 */
	public boolean checkString(String userRequest, String pattern) {
		// Returns true once some occurrence of pattern has no lowercase ASCII letter directly
		// before or after it. For example, ("x or 1", "or") is true, while ("color", "or") is
		// false.
		boolean safe = true;
		int indexstart = 0, indexend = 0, size = 0;
		while (true) {
			indexstart = userRequest.indexOf(pattern);
			indexend = userRequest.lastIndexOf(pattern);
			if (indexstart == -1) {
				safe = false;
				break;
			}
			char start, end;
			size = userRequest.length();
			start = (indexstart <= 0) ? ' ' : userRequest.charAt(indexstart - 1);
			end = (indexstart + pattern.length() == size) ? ' ' : userRequest.charAt(indexstart + pattern.length());
			// A one-character string matches only a-z, so digits, quotes, "=" and uppercase
			// letters all count as separators. "1or1" therefore matches "or" as a word.
			if (Pattern.matches("^[a-z]*$", "" + start) || Pattern.matches("^[a-z]*$", "" + end)) {
				safe = false;
				userRequest = userRequest.substring(indexstart + pattern.length());
			} else {
				safe = true;
				break;
			}
			// Each pass searches the remainder after the rejected occurrence; the loop ends when
			// the occurrence just tested was the last one.
			if (indexend == indexstart)
				break;
		}
		return safe;
	}
}
