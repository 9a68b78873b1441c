/*
 * Declares listing, retyping, deleting and uploading of a post's attached files; the upload
 * declares Exception.
 */
package com.zaltelio.tms.service.campaign;

import com.zaltelio.tms.model.TmsCampInfoAttach;
import java.util.List;

public interface CampaignAttachService {

    List<TmsCampInfoAttach> selectAttachFileList(String postId);

    /**
     * This overload adds an attachType filter to the post id.
     */
    List<TmsCampInfoAttach> selectAttachFileList(String postId, String attachType);

    int updateAttachFileType(TmsCampInfoAttach tmsCampInfoAttach);

    int deleteAttachFile(String postId, String fileId);

    int uploadAttachFile(TmsCampInfoAttach tmsCampInfoAttach) throws Exception;

}
