package com.zaltelio.tms.mapper.campaign;

import com.zaltelio.tms.model.TmsCampInfoAttach;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface CampaignAttachMapper {

    /**
     * Both keys are bound by name; returns the removed rows, 0 if the file is not on that post.
     */
    int deleteAttachFile(@Param("postId") String postId, @Param("fileId") String fileId);

    int insertAttachFileInfo(TmsCampInfoAttach attachInfo);

    List<TmsCampInfoAttach> selectAttachFileList(TmsCampInfoAttach attachInfo);

    int updateAttachFileType(TmsCampInfoAttach tmsCampInfoAttach);
}
