/*
 * Checks that the convert aspect rewrites member fields around CampaignSingleManagerService calls.
 * On the way in, the model passed to registTarget is encrypted; on the way out, rows from the
 * mapper are decrypted and then masked. The Spring context holds only the convert handlers, the
 * aspect, the config and the service implementation, and each mapper the service uses is a Mockito
 * mock, so no database is touched.
 */
package com.zaltelio.tms.convert;

import static org.junit.Assert.assertEquals;
import static org.mockito.Matchers.any;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit4.SpringRunner;

import com.zaltelio.tms.config.TmsConfig;
import com.zaltelio.tms.convert.aop.ConvertTargetAspect;
import com.zaltelio.tms.convert.handler.DecryptStringConvertHandler;
import com.zaltelio.tms.convert.handler.EncryptStringConvertHandler;
import com.zaltelio.tms.convert.handler.ListConvertHandler;
import com.zaltelio.tms.convert.handler.MaskingStringConvertHandler;
import com.zaltelio.tms.convert.handler.ModelConvertHandler;
import com.zaltelio.tms.mapper.TmsCampLinkInfoMapper;
import com.zaltelio.tms.mapper.campaign.TmsCampChnInfoMapper;
import com.zaltelio.tms.mapper.campaign.TmsCampMsgInfoMapper;
import com.zaltelio.tms.mapper.campaign.TmsCampSchdInfoMapper;
import com.zaltelio.tms.mapper.campaign.single.CampaignSingleManagerMapper;
import com.zaltelio.tms.model.MassSendListInfo;
import com.zaltelio.tms.service.CommonCodeService;
import com.zaltelio.tms.service.MemberFieldSecurityService;
import com.zaltelio.tms.service.campaign.single.CampaignSingleManagerService;
import com.zaltelio.tms.service.impl.MemberFieldSecurityServiceImpl;
import com.zaltelio.tms.service.impl.campaign.single.CampaignSingleManagerServiceImpl;

/**
 * Member fields are stored encrypted: a target registered through the service is written with its
 * e-mail encrypted, and a target list comes back decrypted and masked.
 */
@RunWith(SpringRunner.class)
@ContextConfiguration(classes = MemberFieldConvertTest.Config.class)
@TestPropertySource(properties = { "user.field.encrypt.yn=Y", "enable.chn=EM,SM,PU,KA", "db.enc.key=test-key" })
public class MemberFieldConvertTest {

    // proxyTargetClass makes the aspect proxy the concrete service class, and the context is built
    // from the listed classes alone, without component scanning.
    @Configuration
    @EnableAspectJAutoProxy(proxyTargetClass = true)
    @Import({ ConvertInfoResolver.class, ListConvertHandler.class, ModelConvertHandler.class,
            EncryptStringConvertHandler.class, DecryptStringConvertHandler.class, MaskingStringConvertHandler.class,
            ConvertTargetAspect.class, TmsConfig.class, CampaignSingleManagerServiceImpl.class })
    static class Config {
        // The real security service backs both the aspect and the test's own encrypt and decrypt
        // calls, so both sides of each assertion use the same conversion.
        @Bean
        MemberFieldSecurityService memberFieldSecurityService() {
            return new MemberFieldSecurityServiceImpl();
        }
    }

    // Unstubbed mocks return defaults, so the service's writes do nothing and only the conversion
    // of the objects passed in and returned is observed.
    @MockBean CampaignSingleManagerMapper campaignSingleManagerMapper;
    @MockBean TmsCampMsgInfoMapper tmsCampMsgInfoMapper;
    @MockBean TmsCampLinkInfoMapper tmsCampLinkInfoMapper;
    @MockBean TmsCampChnInfoMapper tmsCampChnInfoMapper;
    @MockBean TmsCampSchdInfoMapper tmsCampSchdInfoMapper;
    @MockBean CommonCodeService commonCodeService;

    @Autowired
    CampaignSingleManagerService service;

    @Autowired
    MemberFieldSecurityService memberFieldSecurityService;

    @Test
    public void registeredTargetIsStoredEncrypted() {
        MassSendListInfo target = new MassSendListInfo();
        target.setMSG_ID("2026121200001");
        target.setMEMBER_EMAIL("member@localhost.com");

        // The assertion reads the same object afterwards, so the conversion must act on the
        // argument itself and leave its e-mail as ciphertext.
        service.registTarget(target);

        assertEquals("member@localhost.com", memberFieldSecurityService.decrypt(target.getMEMBER_EMAIL()));
    }

    @Test
    public void targetListComesBackDecryptedAndMasked() {
        MassSendListInfo row = new MassSendListInfo();
        // The stubbed row holds ciphertext, as the mapper would return it from storage.
        row.setMEMBER_EMAIL(memberFieldSecurityService.encrypt("member@localhost.com"));
        List<MassSendListInfo> rows = new ArrayList<>();
        rows.add(row);
        // any() matches whatever model the service builds from the message id.
        when(campaignSingleManagerMapper.randomTargetList(any(MassSendListInfo.class))).thenReturn(rows);

        List<MassSendListInfo> result = service.randomTargetList("2026121200001");

        // The expected value is the mask of the plain address, so decryption has to run before
        // masking; masking the ciphertext would not match.
        assertEquals(com.zaltelio.tms.common.util.MaskingUtil.getMaskedStr("member@localhost.com"),
                result.get(0).getMEMBER_EMAIL());
    }
}
