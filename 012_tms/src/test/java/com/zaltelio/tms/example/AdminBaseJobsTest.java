/*
 * Drives the admin services against the real database and Redis inside the Spring context of
 * AdminLayerExample. Every test seeds or creates rows tagged with its own 12-prefixed ids: site
 * 120001, users starting with u12, role group A120001, code group T12 and post 1200000000001. Each
 * test either plants fixtures with JdbcTemplate and reads them back through a service, or calls a
 * service and checks the stored rows directly with SQL. cleanUp runs after each test and removes
 * all of those rows, the app keys published to the Redis hash, and the request attributes that the
 * login helpers bind to the thread.
 */
package com.zaltelio.tms.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.zaltelio.tms.model.AppGrpInfo;
import com.zaltelio.tms.model.FatigueInfo;
import com.zaltelio.tms.model.ListInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.SiteInfo;
import com.zaltelio.tms.model.TmsLinkInfo;
import com.zaltelio.tms.model.form.AppManageForm;
import com.zaltelio.tms.model.vo.AppInfo;
import com.zaltelio.tms.model.vo.EntityMap;
import com.zaltelio.tms.model.vo.TmsUser;
import com.zaltelio.tms.model.vo.TmsUserSession;
import com.zaltelio.tms.service.CommonCodeService;
import com.zaltelio.tms.service.SiteService;
import com.zaltelio.tms.service.campaign.single.CampaignSingleManagerService;
import com.zaltelio.tms.service.fatigue.TmsFatigueInfoService;
import com.zaltelio.tms.service.link.LinkMgrService;
import com.zaltelio.tms.service.security.TmsAuthenticationProvider;
import com.zaltelio.tms.service.security.TmsUserDetailsService;

/**
 * The base jobs of the admin layer through its services and its SQL, in the example host's context:
 * login, user details, common codes, sites with apps and senders, fatigue limits, push click links
 * and SNS link pages.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = AdminLayerExample.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
public class AdminBaseJobsTest {

    @Autowired JdbcTemplate jdbc;
    /**
     * Used only to check and remove the app-key fields of the hash tms:appkeys.
     */
    @Autowired StringRedisTemplate redis;
    @Autowired TmsAuthenticationProvider authenticationProvider;
    @Autowired TmsUserDetailsService userDetailsService;
    @Autowired CommonCodeService commonCodeService;
    @Autowired SiteService siteService;
    @Autowired TmsFatigueInfoService fatigueService;
    @Autowired CampaignSingleManagerService singleManagerService;
    @Autowired LinkMgrService linkMgrService;

    /**
     * JUnit runs this after every test, whether it passed or failed, so rows left by a failing
     * assertion do not reach the next test.
     */
    @After
    public void cleanUp() {
        jdbc.update("DELETE FROM TMS_USER WHERE USER_ID LIKE 'u12%'");
        jdbc.update("DELETE FROM TMS_USER_ROLE WHERE AUTH_ID = 'A120001'");
        jdbc.update("DELETE FROM TMS_COMMON_CODE WHERE CODE_GROUP = 'T12'");
        // The app keys have to be read before the app rows go, because they are the field names in
        // the Redis hash. App rows hold only a group id, so the site is reached through the group.
        for (String appKey : jdbc.queryForList("SELECT A.APP_KEY FROM TMS_PUSH_APP_INFO A JOIN TMS_PUSH_APP_GRP G"
                + " ON G.APP_GRP_ID = A.APP_GRP_ID WHERE G.SITE_ID = 120001", String.class)) {
            redis.opsForHash().delete("tms:appkeys", appKey);
        }
        // Apps are deleted before their groups, because this join needs the group rows to find the
        // apps of site 120001.
        jdbc.update("DELETE A FROM TMS_PUSH_APP_INFO A JOIN TMS_PUSH_APP_GRP G ON G.APP_GRP_ID = A.APP_GRP_ID WHERE G.SITE_ID = 120001");
        jdbc.update("DELETE FROM TMS_PUSH_APP_GRP WHERE SITE_ID = 120001");
        // Each of these tables carries SITE_ID, so one loop clears the site, its access rows, its
        // three sender kinds, its fatigue limits and its link pages.
        for (String table : new String[] { "TMS_SITE_INFO", "TMS_SITE_ACCESS_USER", "TMS_SENDER_EMAIL", "TMS_SENDER_PHONE",
                "TMS_SENDER_KAKAO", "TMS_FATIGUE_INFO", "TMS_LINK_INFO" }) {
            jdbc.update("DELETE FROM " + table + " WHERE SITE_ID = 120001");
        }
        // Push click links are keyed by post id rather than site, so they are removed by the fixed
        // post id of the click-link test.
        jdbc.update("DELETE FROM TMS_CAMP_LINK_INFO WHERE POST_ID = '1200000000001'");
        // login binds a ServletRequestAttributes holding a mock session to this thread. Resetting
        // it keeps that session and its private key out of the next test.
        RequestContextHolder.resetRequestAttributes();
    }

    /**
     * lastLogin is spliced into the SQL as raw text so that callers can pass expressions such as
     * NOW() or DATE_SUB(...). Every user made here has the password pw120001, stored as its
     * SHA-512 hash, and shares role group A120001 and department 12.
     */
    private void addUser(String userId, String lockYn, String lastLogin) {
        jdbc.update("INSERT INTO TMS_USER (USER_ID, PASSWORD, USER_NAME, AUTH_ID, DEPT_ID, LOCK_YN, LAST_LOGIN_DATE, REG_DATE)"
                + " VALUES (?, SHA2('pw120001', 512), 'Kim', 'A120001', 12, ?, " + lastLogin + ", NOW())", userId, lockYn);
    }

    /**
     * Makes a fresh RSA key pair on every call and stores the private half in the mock session
     * under rsaPrivateKey. It binds that request to the thread through RequestContextHolder, then
     * passes the id and password to the provider, each encrypted with the public half as hex.
     */
    private Authentication login(String userId, String password) throws Exception {
        KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.getSession().setAttribute("rsaPrivateKey", keyPair.getPrivate());
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        return authenticationProvider.authenticate(new UsernamePasswordAuthenticationToken(
                AdminLayerExample.rsaHex(keyPair.getPublic(), userId), AdminLayerExample.rsaHex(keyPair.getPublic(), password)));
    }

    /**
     * Returns the message of the AuthenticationServiceException. A login that succeeds reaches
     * fail() and fails the test; the return null after it exists only because the compiler cannot
     * see that fail throws. Any other exception type propagates and also fails the test.
     */
    private String loginError(String userId, String password) throws Exception {
        try {
            login(userId, password);
            fail("login of " + userId + " passed");
            return null;
        } catch (AuthenticationServiceException e) {
            return e.getMessage();
        }
    }

    @Test
    public void loginChecksPasswordLockAndDormancy() throws Exception {
        // One auth id with two role rows. The expected [ROLE_ADMIN, ROLE_MANAGER] means the bare
        // ADMIN gains the ROLE_ prefix while ROLE_MANAGER is kept as it is.
        jdbc.update("INSERT INTO TMS_USER_ROLE VALUES ('A120001', 'ADMIN'), ('A120001', 'ROLE_MANAGER')");
        addUser("u120001", "N", "NOW()");
        addUser("u120002", "Y", "NOW()");
        // The 200 days count only relative to the configured dormancy limit, so the limit must
        // stay below 200 for this user to be dormant.
        addUser("u120003", "N", "DATE_SUB(NOW(), INTERVAL 200 DAY)");

        Authentication ok = login("u120001", "pw120001");
        assertEquals("u120001", ((TmsUser) ok.getPrincipal()).getUsername());
        assertEquals("[ROLE_ADMIN, ROLE_MANAGER]", ok.getAuthorities().toString());
        // The three failures are told apart by message: PWDERR for a wrong password of a known
        // user, USER_NOT_FOUND for an unknown id, and LOCKED for a locked account.
        assertEquals("PWDERR", loginError("u120001", "wrong"));
        assertEquals("USER_NOT_FOUND", loginError("u129999", "pw120001"));
        // The password is correct, yet LOCK_YN 'Y' alone yields LOCKED.
        assertEquals("LOCKED", loginError("u120002", "pw120001"));
        // a user who has not logged in for longer than tms.dormant.day gets in once more and is locked after it
        login("u120003", "pw120001");
        // Depends on the login just before it having run, since that login is the one that locks
        // the dormant user.
        assertEquals("LOCKED", loginError("u120003", "pw120001"));
    }

    @Test
    public void userDetailsCarryTheRoles() {
        // A single role row, so the authorities hold exactly one entry.
        jdbc.update("INSERT INTO TMS_USER_ROLE VALUES ('A120001', 'ADMIN')");
        addUser("u120004", "N", "NOW()");
        TmsUser user = (TmsUser) userDetailsService.loadUserByUsername("u120004");
        assertEquals("Kim", user.getRealName());
        // DEPT_ID was inserted as the number 12 and comes back as the string "12".
        assertEquals("12", user.getDeptId());
        assertEquals("[ROLE_ADMIN]", user.getAuthorities().toString());
    }

    @Test
    public void commonCodesOfAGroup() {
        // Two active codes whose SORT_NO fixes their order, EM then SM.
        jdbc.update("INSERT INTO TMS_COMMON_CODE (CODE_GROUP, CODE1, CODE4, CODE_NAME, SORT_NO) VALUES"
                + " ('T12', 'EM', '1', 'mail server 1', 1), ('T12', 'SM', '2', 'sms server 2', 2)");
        // This row has no name or sort number, and only USE_YN 'N' sets it apart. The expected
        // count of 2 shows that unused codes are left out of the list.
        jdbc.update("INSERT INTO TMS_COMMON_CODE (CODE_GROUP, CODE1, CODE4, USE_YN) VALUES ('T12', 'PU', '3', 'N')");
        List<EntityMap> codes = commonCodeService.commonCodeList("T12");
        assertEquals(2, codes.size());
        assertEquals("EM", codes.get(0).get("CODE1"));
        assertEquals("2", codes.get(1).get("CODE4"));
    }

    @Test
    public void siteWithAppAndSendersIsRegisteredAndLookedUp() {
        // The session is built straight from a TmsUser, with no login; insertAppGrp and
        // insertEmailList take it as the acting user.
        TmsUser admin = new TmsUser().setUsername("u120005").setDeptId("12");
        TmsUserSession session = new TmsUserSession(admin);
        SiteInfo site = new SiteInfo().setSiteId(120001).setSiteName("site 120001").setEmailFlag("Y").setSmsFlag("Y")
                .setPushFlag("Y").setRegisterId("u120005");
        // The site id is given explicitly so that cleanUp can find every row by 120001.
        assertEquals(1, siteService.insertSiteInfo(site));
        siteService.insertSiteAccessUserInfo(site);
        assertEquals(1, siteService.selectSiteInfoCntBySiteName("site 120001", 0));
        List<SiteInfo> sites = siteService.selectSiteInfo("u120005");
        assertEquals(1, sites.size());
        assertEquals("Y", sites.get(0).getEmailFlag());

        // an Android app group: the push batch finds its app by the group key
        AppInfo group = new AppInfo();
        group.setSiteId(120001);
        group.setAppGrpName("app 120001");
        group.setRegisterId("u120005");
        AppManageForm form = new AppManageForm();
        form.setOs("A");
        form.setAppGrpName("app 120001");
        form.setApiKey2("fcm-key-120001");
        // Returns the new group's id, which selectAppInfo then uses to list its apps.
        int appGrpId = siteService.insertAppGrp(session, group, form);
        assertTrue(appGrpId > 0);
        List<AppGrpInfo> groups = siteService.selectAppGrpInfo(120001);
        assertEquals("A", groups.get(0).getOs());
        List<AppInfo> apps = siteService.selectAppInfo(appGrpId);
        // For os A the app name is the group name plus _Android: "app 120001" becomes "app
        // 120001_Android".
        assertEquals("app 120001_Android", apps.get(0).getAppName());
        // The key given as the form's apiKey2 comes back as the app's apiKey3.
        assertEquals("fcm-key-120001", apps.get(0).getApiKey3());
        // Looks the app up by APP_GRP_KEY, without the service, and expects the same APP_KEY the
        // service reported.
        Map<String, Object> pushCert = jdbc.queryForMap("SELECT A.APP_ID, A.OS, A.GCM_API_KEY1, A.APP_KEY FROM TMS_PUSH_APP_INFO A"
                + " JOIN TMS_PUSH_APP_GRP G ON G.APP_GRP_ID = A.APP_GRP_ID WHERE G.APP_GRP_KEY = ?", groups.get(0).getAppGrpKey());
        assertEquals(apps.get(0).getAppKey(), pushCert.get("APP_KEY"));
        // and the private push server finds the app by its key
        assertTrue(redis.opsForHash().hasKey("tms:appkeys", apps.get(0).getAppKey()));

        // senders: the e-mail is stored encrypted, listed decrypted, and a second one is a duplicate
        Map<String, String> email = new HashMap<>();
        email.put("siteId", "120001");
        email.put("eMail", "sender@localhost.com");
        email.put("name", "Sender");
        // Each call gets its own copy of the map, so nothing the first call does to its argument
        // can change the second. The same address for the same site then comes back as duplicate.
        assertEquals("{\"result\":\"success\"}", siteService.insertEmailList(session, new HashMap<>(email)));
        assertEquals("{\"result\":\"duplicate\"}", siteService.insertEmailList(session, new HashMap<>(email)));
        // The stored column differs from the plain address, while the listing below returns it in
        // plain form.
        assertTrue(!"sender@localhost.com".equals(jdbc.queryForObject("SELECT EMAIL FROM TMS_SENDER_EMAIL WHERE SITE_ID = 120001", String.class)));
        ListInfo listed = siteService.selectEmailListBySiteId(120001).get(0);
        assertEquals("sender@localhost.com", listed.getEMail());
        ListInfo phone = new ListInfo();
        phone.setSiteId(120001);
        phone.setPhone("0212345678");
        phone.setRegisterId("u120005");
        siteService.insertSMSList(phone);
        ListInfo kakao = new ListInfo();
        kakao.setSiteId(120001);
        kakao.setSenderKey("kakao-key-120001");
        siteService.insertKAKAOList(kakao);
        // The phone row is found again by site and register id together.
        assertEquals("0212345678", siteService.selectPhoneListBySiteIdAndRegId(120001, "u120005").get(0).getPhone());
        assertEquals(1, siteService.selectKakaoCntBySiteIdAndSenderKey(120001, 0, "kakao-key-120001"));
    }

    @Test
    public void fatigueLimitsAreSetAndChanged() {
        // The second call for the same site and channel replaces 3/10 with 2/8, and SM adds a
        // second row. That gives two limits, with EM listed first.
        fatigueService.mergeFatigue(120001, "EM", 3, 10, "u120005");
        fatigueService.mergeFatigue(120001, "EM", 2, 8, "u120005");
        fatigueService.mergeFatigue(120001, "SM", 1, 5, "u120005");
        List<FatigueInfo> limits = fatigueService.selectFatigueInfo(120001);
        assertEquals(2, limits.size());
        assertEquals(2, limits.get(0).getDayLimitCnt());
        assertEquals(8, limits.get(0).getMonthLimitCnt());
        // the engines read the same row
        assertEquals(Integer.valueOf(2), jdbc.queryForObject(
                "SELECT DAY_LIMIT FROM TMS_FATIGUE_INFO WHERE SITE_ID = 120001 AND CHANNEL_TYPE = 'EM'", Integer.class));
    }

    @Test
    public void pushClickLinksAreRegisteredPerContentPart() throws Exception {
        // The content has two parts split by the push delimiter: a/1 in the first, and b/1 and b/2
        // in the second.
        singleManagerService.insertPushClickUrl("1200000000001", "<a href=\"http://a.localhost/1\">a</a>"
                + "/**PUSH_DELIM**/<a href=\"http://b.localhost/1\">b</a><a href=\"http://b.localhost/2\">c</a>");
        // The identical second call must not add rows, so the count stays at 3.
        singleManagerService.insertPushClickUrl("1200000000001", "<a href=\"http://a.localhost/1\">a</a>"
                + "/**PUSH_DELIM**/<a href=\"http://b.localhost/1\">b</a><a href=\"http://b.localhost/2\">c</a>");
        List<Map<String, Object>> links = jdbc.queryForList(
                "SELECT LINK_SEQ, LINK_URL FROM TMS_CAMP_LINK_INFO WHERE POST_ID = '1200000000001' ORDER BY LINK_SEQ");
        // Sorted by LINK_SEQ, the assertions hold only if the second part's links get M01 (b/1)
        // and M02 (b/2) and the first part's link gets P01 (a/1), giving the order M01, M02, P01.
        assertEquals(3, links.size());
        assertEquals("M01", links.get(0).get("LINK_SEQ"));
        assertEquals("http://b.localhost/2", links.get(1).get("LINK_URL"));
        assertEquals("P01", links.get(2).get("LINK_SEQ"));
    }

    @Test
    public void snsLinkPageIsRegisteredListedChangedAndDeleted() {
        Map<String, String> page = new HashMap<>();
        page.put("siteId", "120001");
        page.put("linkName", "page 120001");
        page.put("content", "<html><body>page 120001</body></html>");
        assertEquals(1, linkMgrService.linkMgrRegist(page));
        Map<String, String> search = new HashMap<>();
        search.put("siteId", "120001");
        PageInfo pageInfo = new PageInfo();
        // Fills pageInfo's total as well as returning the page of rows.
        List<TmsLinkInfo> pages = linkMgrService.searchLinkList(pageInfo, search);
        assertEquals(1, pageInfo.getTotal());
        TmsLinkInfo listed = pages.get(0);
        assertTrue(listed.getLinkUrl().endsWith(".html"));
        java.io.File thumbnail = new java.io.File(listed.getLinkThumbNailFilePath());
        assertTrue(thumbnail.isFile());
        // the thumbnail's image map goes beside it, not into the working directory
        String mapName = new java.io.File(listed.getLinkFilePath()).getName();
        assertTrue(new java.io.File(thumbnail.getParentFile(), mapName).isFile());
        assertTrue(!new java.io.File(mapName).exists());

        Map<String, String> byId = new HashMap<>();
        byId.put("linkId", String.valueOf(listed.getLinkId()));
        byId.put("linkName", "page 120001 b");
        // The update is given the existing file name, taken from the listed path, together with
        // the new content and name.
        byId.put("linkFileName", new java.io.File(listed.getLinkFilePath()).getName());
        byId.put("content", "<html><body>changed</body></html>");
        assertEquals(1, linkMgrService.linkMgrUpdate(byId));
        // Reads the page by the same map; its update date is set only once the change is stored.
        TmsLinkInfo detail = linkMgrService.getLinkDetail(byId);
        assertNotNull(detail.getUptDate());
        assertEquals("page 120001 b", detail.getLinkName());
        // Deletion uses the linkId from the same map and reports one row.
        assertEquals(1, linkMgrService.linkMgrDelete(byId));
    }
}
