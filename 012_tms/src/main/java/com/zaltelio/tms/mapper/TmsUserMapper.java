package com.zaltelio.tms.mapper;

import com.zaltelio.tms.model.vo.TmsUser;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface TmsUserMapper {

    String checkLoginAvailable(String username);

    /**
     * Null when no user has this id.
     */
    TmsUser findTmsUserByUserId(String username);

    List<String> getUserRoleList(String authId);

    /**
     * Returns the updated row count; 0 when nothing changed.
     */
    int updateDormantLockYn(@Param("username") String username, @Param("tmsDormantDay") int tmsDormantDay);
}
