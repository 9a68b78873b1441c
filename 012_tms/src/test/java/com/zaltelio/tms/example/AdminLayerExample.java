package com.zaltelio.tms.example;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.crypto.Cipher;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.Import;
import org.springframework.core.env.Environment;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.zaltelio.tms.config.TmsConfig;
import com.zaltelio.tms.convert.ConvertInfoResolver;
import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.model.CampaignMsgInfo;
import com.zaltelio.tms.model.SiteInfo;
import com.zaltelio.tms.model.TmsLinkInfo;
import com.zaltelio.tms.model.vo.EntityMap;
import com.zaltelio.tms.model.vo.TmsUser;
import com.zaltelio.tms.service.impl.MemberFieldSecurityServiceImpl;
import com.zaltelio.tms.service.link.LinkMgrService;
import com.zaltelio.tms.service.security.Sha512PasswordEncoder;
import com.zaltelio.tms.service.security.TmsAuthenticationProvider;
import com.zaltelio.tms.service.SiteService;
import com.zaltelio.tms.service.campaign.single.CampaignSingleEmailService;
import com.zaltelio.tms.service.campaign.single.CampaignSingleManagerService;

/**
 * A host of the admin service layer, as the admin console is one: it declares what the library leaves
 * to its caller (the mapper scan, AOP proxying for @ConvertTarget, the beans without a stereotype) and
 * reads its settings from application.properties and messages.properties. main() then does a caller's
 * part for four jobs: a login (the session's RSA key, the encrypted user id and password), a site
 * registered and looked up, an SNS link page registered and read back, and a campaign's e-mail content
 * saved and read.
 * Arguments: user id and password of an admin user in TMS_USER.
 */
@Configuration
@EnableAutoConfiguration
@MapperScan("com.zaltelio.tms.mapper")
@ComponentScan({ "com.zaltelio.tms.service", "com.zaltelio.tms.common", "com.zaltelio.tms.api",
        "com.zaltelio.tms.convert.aop", "com.zaltelio.tms.convert.handler", "com.zaltelio.tms.exception" })
@Import({ TmsConfig.class, ConvertInfoResolver.class })
@EnableAspectJAutoProxy(proxyTargetClass = true)
public class AdminLayerExample {

    // Read for the folder paths in makeFolders.
    @Autowired
    private Environment environment;

    // These three services carry no stereotype annotation, so the component scan does not register
    // them; they are declared here instead.
    @Bean
    public MemberFieldSecurityServiceImpl memberFieldSecurityService() {
        return new MemberFieldSecurityServiceImpl();
    }

    @Bean
    public Sha512PasswordEncoder sha512PasswordEncoder() {
        return new Sha512PasswordEncoder();
    }

    @Bean
    public TmsAuthenticationProvider tmsAuthenticationProvider() {
        return new TmsAuthenticationProvider();
    }

    /** The folders the layer writes to must exist: the host makes them. */
    @PostConstruct
    public void makeFolders() {
        // Every key must be set. A missing one gives a null path, and new File(null) throws
        // NullPointerException, which fails the context start. mkdirs() on an existing folder just
        // returns false, so a restart is harmless.
        for (String key : new String[] { "camp.content.path", "target.upload.path", "attach.path", "auto.content.path",
                "sns.content.path", "apns.file.path", "img.upload.path" }) {
            new File(environment.getProperty(key)).mkdirs();
        }
    }

    public static void main(String[] args) throws Exception {
        // With no arguments the run falls back to these credentials, which must still match a user
        // in TMS_USER.
        String userId = args.length > 0 ? args[0] : "admin";
        String password = args.length > 1 ? args[1] : "admin1234";
        // web(false) starts no server. Try-with-resources closes the context, also when a step
        // throws.
        try (ConfigurableApplicationContext ctx = new SpringApplicationBuilder(AdminLayerExample.class).web(false).run()) {
            // login: the sign-in page handed the browser the public key of the session's RSA key pair
            KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
            // No servlet container runs here, so a mock request supplies the session that holds
            // the private key. Binding it to the thread makes it the current request for the
            // layer.
            MockHttpServletRequest request = new MockHttpServletRequest();
            request.getSession().setAttribute("rsaPrivateKey", keyPair.getPrivate());
            RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
            // Both the user id and the password go in as hex ciphertext made with the session's
            // public key.
            Authentication login = ctx.getBean(TmsAuthenticationProvider.class).authenticate(new UsernamePasswordAuthenticationToken(
                    rsaHex(keyPair.getPublic(), userId), rsaHex(keyPair.getPublic(), password)));
            TmsUser user = (TmsUser) login.getPrincipal();
            System.out.println("login: " + user.getUsername() + " (" + user.getRealName() + ") " + login.getAuthorities());

            // a site, the user's access to it, and the user's sites
            SiteService siteService = ctx.getBean(SiteService.class);
            // The timestamp keeps the site name distinct across runs.
            SiteInfo site = new SiteInfo().setSiteName("example site " + System.currentTimeMillis())
                    .setEmailFlag("Y").setSmsFlag("Y").setPushFlag("N").setKakaoFlag("N").setRegisterId(user.getUsername());
            // The site id is read back from this same object afterwards, so the insert must come
            // before the access row and the lookups.
            siteService.insertSiteInfo(site);
            siteService.insertSiteAccessUserInfo(site);
            List<SiteInfo> sites = siteService.selectSiteInfo(user.getUsername());
            System.out.println("sites of " + user.getUsername() + ": " + sites.size() + ", new: " + site.getSiteId() + " "
                    + site.getSiteName());

            // an SNS link page: its HTML and thumbnail are written under sns.content.path
            LinkMgrService linkService = ctx.getBean(LinkMgrService.class);
            Map<String, String> page = new HashMap<>();
            // The service takes string values, so the numeric site id is converted.
            page.put("siteId", String.valueOf(site.getSiteId()));
            page.put("linkName", "example page");
            page.put("regId", user.getUsername());
            page.put("content", "<html><body><h1>Example</h1></body></html>");
            linkService.linkMgrRegist(page);
            Map<String, String> search = new HashMap<>();
            search.put("siteId", String.valueOf(site.getSiteId()));
            List<TmsLinkInfo> pages = linkService.searchLinkList(new com.zaltelio.tms.model.PageInfo(), search);
            System.out.println("link pages of site " + site.getSiteId() + ": " + pages);

            // a campaign's e-mail content: a message with its e-mail post, the content saved and read back
            CampaignMsgInfo message = new CampaignMsgInfo();
            message.setMsgName("example message");
            message.setAbTestYn("N");
            message.setSiteId(site.getSiteId());
            message.setRegId(user.getUsername());
            CampaignChannelInfo emailPost = new CampaignChannelInfo();
            emailPost.setChannelType("EM");
            // Returns the new message id, which keys both the post lookup and the content below.
            String msgId = ctx.getBean(CampaignSingleManagerService.class).insertCampaignMsgChn(message, emailPost);
            CampaignSingleEmailService emailService = ctx.getBean(CampaignSingleEmailService.class);
            Map<String, String> content = new HashMap<>();
            content.put("MSG_ID", msgId);
            // The content is keyed by message and post, and the post is the highest post id of the
            // new message.
            content.put("POST_ID", ctx.getBean(CampaignSingleManagerService.class).selectMaxPostId(msgId));
            content.put("CHANNEL_TYPE", "EM");
            content.put("SUBJECT", "Example");
            content.put("CONTENT", "<html><body>Hello</body></html>");
            emailService.updateCampMsg(content);
            // get(0) throws IndexOutOfBoundsException if the save stored nothing for the post.
            EntityMap stored = emailService.selectCampMsgByPostId(content).get(0);
            System.out.println("content of post " + stored.get("POST_ID") + " (" + stored.get("CONTENT_HTML") + "): "
                    + emailService.getContentHtml(stored));
        } finally {
            // Clears the thread's request binding even when the login or a later step fails.
            RequestContextHolder.resetRequestAttributes();
        }
    }

    /** What the sign-in page's script sends: the hex text of the RSA/PKCS#1 block. */
    static String rsaHex(PublicKey key, String text) throws Exception {
        // PKCS#1 v1.5 padding takes 11 bytes of the block. With a 2048-bit key, at most 256 - 11 =
        // 245 bytes of UTF-8 text fit, and the output is always 256 bytes.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two lower-case digits with the leading zero kept: byte 10 gives
            // "0a" and byte -1 gives "ff". A 256-byte block becomes 512 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
