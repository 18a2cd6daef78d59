/*
 * Tests a request-screening class that turns a servlet request into an error code, or accepts or
 * refuses single strings. Whole-request tests build a mocked GET with request() and pass it to the
 * constructor or setUserData, then read getErrorNum. The other tests call single check methods on
 * the shared instance with a level character. Log tests point the root at a temporary folder and
 * find files by today's date, so setLogsave or setDebug must be called before the call that should
 * write.
 */
package codeone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SafeCodeTest {
	/**
	 * Each test gets a fresh folder that is removed afterwards, so log files from one test never
	 * show up in another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit builds a new test object for each test method, so flags such as logsave start at their
	 * defaults every time.
	 */
	private final SafeCode safeCode = new SafeCode();

	/** GET http://localhost:8080/index.jsp?query, header 하나 (null 이면 없음) */
	private static HttpServletRequest request(String query, String header) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getRequestURL()).thenReturn(new StringBuffer("http://localhost:8080/index.jsp"));
		when(request.getRequestURI()).thenReturn("/index.jsp");
		when(request.getServletContext()).thenReturn(mock(ServletContext.class));
		when(request.getQueryString()).thenReturn(query);
		when(request.getRemoteAddr()).thenReturn("127.0.0.1");
		when(request.getServerName()).thenReturn("localhost");
		when(request.getMethod()).thenReturn("GET");
		List<String> names = header == null ? Collections.<String>emptyList() : Collections.singletonList(header);
		// Mockito hands back this same Enumeration on every call, and it can be read only once, so
		// every request needs its own request() call.
		when(request.getHeaderNames()).thenReturn(Collections.enumeration(names));
		when(request.getHeader(header)).thenReturn("keep-alive");
		return request;
	}

	private static List<String> lines(File file) throws Exception {
		return Files.readAllLines(file.toPath(), Charset.defaultCharset());
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@Test
	public void requestIsScreenedByHeaderThenUrl() {
		assertEquals("pass", new SafeCode(request("q=hello", "Accept")).getErrorNum());
		assertEquals("101", new SafeCode(request("q=%3Cscript%3Ealert(1)", null)).getErrorNum());
		assertEquals("111", new SafeCode(request("id=1%27%20or%201=1--", null)).getErrorNum());
		assertEquals("141", new SafeCode(request("f=../../etc/passwd", null)).getErrorNum());
		// Both the header and the URL are bad here; getting 121 rather than 101 shows the header
		// is screened first.
		assertEquals("121", new SafeCode(request("q=%3Cscript%3E", "Proxy-Connection")).getErrorNum());
	}

	@Test
	public void requestWithLogPathIsScreenedTheSameWay() {
		String root = tmp.getRoot().getPath();
		safeCode.setUserData(request("q=%3Cscript%3E", null), root);
		assertEquals("101", safeCode.getErrorNum());
		SafeCode three = new SafeCode();
		// The three-argument form gives the same codes as the two-argument one; its middle
		// argument does not change the result.
		three.setUserData(request("q=x", "Proxy-Connection"), "unused", root);
		assertEquals("121", three.getErrorNum());
		SafeCode clean = new SafeCode();
		clean.setUserData(request("q=hello", null), "unused", root);
		assertEquals("pass", clean.getErrorNum());
	}

	@Test
	public void attackLogGetsOneCsvLinePerAttackOnlyWhenLogsaveIsOn() throws Exception {
		String root = tmp.getRoot().getPath();
		// Attack lines go to root/log/yyyy-MM-dd_logs.txt, and today() builds the same date part.
		File log = new File(root + "/log/" + today() + "_logs.txt");
		safeCode.setUserData(request("q=%3Cscript%3E", null), root);
		assertFalse(log.exists());

		safeCode.setLogsave(true);
		// The comma in the query must not split the CSV row; the check at column 4 shows it stored
		// as a space after decoding.
		safeCode.setUserData(request("q=%3Cscript%3E,1", null), root);
		SafeCode second = new SafeCode();
		second.setLogsave(true);
		second.setUserData(request("f=../x", null), root);
		// Fails on the space and writes a third line, using the request data that setUserData
		// stored on this instance.
		second.doStringCheck("a b", "-_");

		List<String> lines = lines(log);
		assertEquals(3, lines.size());
		// The limit of -1 keeps trailing empty fields, so the count of exactly 10 includes blank
		// columns.
		String[] first = lines.get(0).split(",", -1);
		assertEquals(10, first.length);
		assertEquals("localhost", first[1]);
		assertEquals("/index.jsp", first[2]);
		assertEquals("127.0.0.1", first[3]);
		// The URL and query are joined with no '?' between them.
		assertEquals("http://localhost:8080/index.jspq=<script> 1", first[4]);
		assertEquals("doXssCheck", first[6]);
		assertEquals("CrossSiteScripting", first[7]);
		assertEquals("GET", first[9]);
		assertEquals("doDownCheck", lines.get(1).split(",")[6]);
		assertEquals("doStringCheck", lines.get(2).split(",")[6]);
	}

	@Test
	public void malformedEscapeReachesErrorLogOnlyWhenDebugIsOff() throws Exception {
		// The error log lives under root + "WEB-INF/log/", so the folder is created first and the
		// root ends with a slash.
		String root = tmp.getRoot().getPath() + "/";
		tmp.newFolder("WEB-INF");
		File log = new File(root + "WEB-INF/log/" + today() + "_Err_logs.txt");
		safeCode.setUserData(request("q=hello", null), root);
		// A malformed escape comes back unchanged; with debug at its default, no error log is
		// written.
		assertEquals("%zz", safeCode.urldecoder("%zz"));
		assertFalse(log.exists());

		safeCode.setDebug(false);
		// Decoding fails but the keyword still passes; the failure goes only to the error log,
		// which holds two lines.
		assertEquals("pass", safeCode.doSearchCheck("%zz"));
		List<String> lines = lines(log);
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).contains("\t:\tURL Decoder Error"));
	}

	@Test
	public void loginIdIsCheckedForLengthThenXssThenSql() {
		assertEquals("", safeCode.doLogin("user01"));
		assertEquals("701", safeCode.doLogin("a_sixteen_chars_"));
		// An XSS refusal here also reports 111, the same code as an SQL refusal.
		assertEquals("111", safeCode.doLogin("<img src=x>"));
		assertEquals("111", safeCode.doLogin("drop it"));
	}

	@Test
	public void searchKeywordIsCheckedAtMediumLevel() {
		assertEquals("pass", safeCode.doSearchCheck("select a movie"));
		assertEquals("101", safeCode.doSearchCheck("<script>"));
		assertEquals("111", safeCode.doSearchCheck("1 union select 2"));
		assertEquals("111", safeCode.doSearchCheck("shutdown"));
	}

	@Test
	public void xssListsGrowStricterByLevel() {
		// At level h "<IMG" is caught despite its case. Level m lets img through but not script,
		// and level l lets script src through. Input is decoded before matching, and an unknown
		// level or null passes.
		assertFalse(safeCode.doXssCheck("<IMG src=x>", 'h'));
		assertTrue(safeCode.doXssCheck("<img src=x>", 'm'));
		assertFalse(safeCode.doXssCheck("<script src=x>", 'm'));
		assertTrue(safeCode.doXssCheck("<script src=x>", 'l'));
		assertFalse(safeCode.doXssCheck("%3Cscript%3E", 'l'));
		assertFalse(safeCode.doXssCheck("%3C%53cript%3E", 'm'));
		assertTrue(safeCode.doXssCheck("<script>", 'x'));
		assertTrue(safeCode.doXssCheck(null, 'h'));
		// Quotes are removed and angle brackets become &lt and &gt with no semicolons.
		assertEquals("&lta href=x&gt", safeCode.doXssSafe("<a href=\"x\">"));
	}

	@Test
	public void sqlEntryIsRefusedOnceAllItsKeywordsMatchInOrder() {
		// Keywords match as whole words, so "selection" passes. An entry is refused only when all
		// its keywords appear in order: "from t select name" passes at m, and at l select and from
		// still need where.
		assertFalse(safeCode.doSqlCheck("select 1", 'h'));
		assertTrue(safeCode.doSqlCheck("selection", 'h'));
		assertFalse(safeCode.doSqlCheck("%53elect 1", 'h'));
		assertTrue(safeCode.doSqlCheck("select 1", 'm'));
		assertFalse(safeCode.doSqlCheck("select name from t", 'm'));
		assertTrue(safeCode.doSqlCheck("from t select name", 'm'));
		assertFalse(safeCode.doSqlCheck("1; shutdown", 'm'));
		assertFalse(safeCode.doSqlCheck("kill 1", 'm'));
		assertTrue(safeCode.doSqlCheck("killer", 'm'));
		assertTrue(safeCode.doSqlCheck("select a from t", 'l'));
		assertFalse(safeCode.doSqlCheck("select a from t where x", 'l'));
		assertTrue(safeCode.doSqlCheck(null, 'h'));
	}

	@Test
	public void quoteFollowedByLogicOrCommentIsRefusedAtAnyLevel() {
		// A quote followed by or, xor or a comment is refused at any level. "it's orange" passes
		// because "or" there is part of a word.
		assertFalse(safeCode.doSqlCheck("a' OR 'b", 'l'));
		assertFalse(safeCode.doSqlCheck("a' xor 1", 'l'));
		assertFalse(safeCode.doSqlCheck("o'brien--", 'l'));
		assertTrue(safeCode.doSqlCheck("it's orange", 'l'));
		// Quotes become backticks and the "--" comment marker is removed.
		assertEquals("` or 1=1", safeCode.doSqlSafe("' or 1=1--"));
	}

	@Test
	public void pathTraversalIsRefusedEvenWhenEncoded() {
		assertFalse(safeCode.doDownCheck("../etc/passwd"));
		assertFalse(safeCode.doDownCheck("..\\boot.ini"));
		assertFalse(safeCode.doDownCheck("%2e%2e%2fetc"));
		assertTrue(safeCode.doDownCheck("files/a.txt"));
	}

	@Test
	public void uploadExtensionIsTheLastOneAgainstBlackAndWhiteLists() {
		// Only the last extension counts, compared without regard to case and after decoding. No
		// extension or null passes the blacklist but fails the whitelist.
		assertFalse(safeCode.doBlackExtCheck("shell.JSP"));
		assertTrue(safeCode.doBlackExtCheck("shell.jsp.txt"));
		assertTrue(safeCode.doBlackExtCheck("page.jspx"));
		assertFalse(safeCode.doBlackExtCheck("shell.%4Asp"));
		assertTrue(safeCode.doBlackExtCheck("readme"));
		assertTrue(safeCode.doBlackExtCheck(null));
		assertTrue(safeCode.doWhiteExtCheck("photo.JPG"));
		assertFalse(safeCode.doWhiteExtCheck("photo.jpg.exe"));
		assertFalse(safeCode.doWhiteExtCheck("photo.jpgx"));
		assertFalse(safeCode.doWhiteExtCheck("readme"));
		assertFalse(safeCode.doWhiteExtCheck(null));
	}

	@Test
	public void proxyConnectionIsRefusedByEachHeaderCheck() {
		// Each of the four header checks refuses a string that contains Proxy-Connection.
		String proxy = "Host: x Proxy-Connection: keep-alive";
		assertFalse(safeCode.doScriptCheck(proxy));
		assertFalse(safeCode.doCookieCheck(proxy));
		assertFalse(safeCode.doHiddenFieldCheck(proxy));
		assertFalse(safeCode.doSessionHijeckingCheck(proxy));
		assertTrue(safeCode.doScriptCheck("Host: x Connection: keep-alive"));
	}

	@Test
	public void lengthIsCountedAfterTrimAndDecoding() {
		// Trimmed and decoded, this is "ab cd", 5 characters, so it fits a limit of 5; "abcdef"
		// has 6 and is refused.
		assertTrue(safeCode.doLengthCheck("  ab%20cd  ", 5));
		assertFalse(safeCode.doLengthCheck("abcdef", 5));
		assertTrue(safeCode.doLengthCheck(null, 0));
	}

	@Test
	public void numberAndStringChecksAllowOnlyTheirCharacters() {
		assertTrue(safeCode.doNumberCheck("0123"));
		assertFalse(safeCode.doNumberCheck("12a"));
		assertTrue(safeCode.doStringCheck("Abc123"));
		assertFalse(safeCode.doStringCheck("abc-1"));
		// Letters and digits are always allowed, and the second argument adds extra allowed
		// characters; a space is not among them.
		assertTrue(safeCode.doStringCheck("Abc-1_", "-_"));
		assertFalse(safeCode.doStringCheck("abc 1", "-_"));
	}
}
