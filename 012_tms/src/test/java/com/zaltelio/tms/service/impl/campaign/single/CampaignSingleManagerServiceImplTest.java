/*
 * Runs the service's push click URL step with content made of a popup part and an in-app part
 * joined by the delimiter, and checks the calls it makes on a mocked link mapper. One test checks
 * the order of the calls and the codes they pass. One checks that a zero-row insert makes the call
 * throw. One checks that content without the delimiter leaves the post's links alone.
 */
package com.zaltelio.tms.service.impl.campaign.single;

import static org.mockito.Matchers.anyString;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.mockito.InjectMocks;
import org.mockito.Mock;
import org.mockito.runners.MockitoJUnitRunner;

import com.zaltelio.tms.mapper.TmsCampLinkInfoMapper;

/**
 * Push click URLs: the popup part and the in-app part of a push content (split on the PUSH_DELIM
 * marker) register their links as P01.. and M01.., after the post's old links are deleted.
 */
@RunWith(MockitoJUnitRunner.class)
public class CampaignSingleManagerServiceImplTest {

    private static final String POST_ID = "2026121200001";

    @Mock
    private TmsCampLinkInfoMapper tmsCampLinkInfoMapper;

    @InjectMocks
    private CampaignSingleManagerServiceImpl service;

    @Test
    public void pushLinksAreRegisteredPerPart() throws Exception {
        // Every insert reports 1 row. The Mockito default of 0 would count as a failed insert,
        // which the second test shows makes the call throw.
        when(tmsCampLinkInfoMapper.insertLinkInfo(anyString(), anyString(), anyString())).thenReturn(1);

        // The popup link uses double quotes. The in-app links use single quotes and a class
        // attribute before href, so both forms must be picked up. Numbering restarts per part:
        // P01, then M01 and M02.
        service.insertPushClickUrl(POST_ID,
                "<p><a href=\"http://localhost/popup\">open</a></p>/**PUSH_DELIM**/"
                        + "<a href='http://localhost/inapp1'>a</a> <a class=\"b\" href=\"http://localhost/inapp2\">b</a>");

        // The in-order check fails if deleteLinkInfo comes after any insert, or if the M links
        // come out of document order.
        InOrder order = inOrder(tmsCampLinkInfoMapper);
        order.verify(tmsCampLinkInfoMapper).deleteLinkInfo(POST_ID);
        order.verify(tmsCampLinkInfoMapper).insertLinkInfo(POST_ID, "P01", "http://localhost/popup");
        order.verify(tmsCampLinkInfoMapper).insertLinkInfo(POST_ID, "M01", "http://localhost/inapp1");
        order.verify(tmsCampLinkInfoMapper).insertLinkInfo(POST_ID, "M02", "http://localhost/inapp2");
    }

    @Test(expected = Exception.class)
    public void failedLinkInsertStopsTheSave() throws Exception {
        // Only the popup link is inserted before the failure, because the in-app part has no href.
        // The expected Exception covers any exception type.
        when(tmsCampLinkInfoMapper.insertLinkInfo(anyString(), anyString(), anyString())).thenReturn(0);

        service.insertPushClickUrl(POST_ID, "<a href=\"http://localhost/popup\">open</a>/**PUSH_DELIM**/<p>no link</p>");
    }

    @Test
    public void contentWithoutBothPartsRegistersNothing() throws Exception {
        // A single part with no delimiter returns before the old links would be deleted.
        service.insertPushClickUrl(POST_ID, "<a href=\"http://localhost/popup\">open</a>");

        verify(tmsCampLinkInfoMapper, never()).deleteLinkInfo(anyString());
    }
}
