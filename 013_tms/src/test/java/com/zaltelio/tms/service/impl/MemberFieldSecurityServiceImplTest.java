package com.zaltelio.tms.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.zaltelio.tms.common.util.MaskingUtil;

/**
 * Member fields are stored encrypted under db.enc.key, searched by their (repeatable) ciphertext,
 * and shown decrypted and masked (test-send lists).
 */
public class MemberFieldSecurityServiceImplTest {

    @Test
    public void storedFieldIsFoundDecryptedAndMasked() {
        MemberFieldSecurityServiceImpl service = new MemberFieldSecurityServiceImpl("site-key");
        String stored = service.encrypt("01012345678");

        assertNotEquals("01012345678", stored);
        // The field name does not change the ciphertext, so one stored value serves both saving
        // and searching.
        assertEquals(stored, service.encrypt("MEMBER_PHONE", "01012345678"));
        assertEquals("010****5678", MaskingUtil.getMaskedStr(service.decrypt(stored)));
        // A ciphertext under another key decrypts to null, not to some other text.
        assertNull(new MemberFieldSecurityServiceImpl("other-key").decrypt(stored));
    }
}
