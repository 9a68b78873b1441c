/*
 * MyBatis mapper for templates: it streams a tree listing, looks up a parent depth, and reads,
 * inserts, updates and deletes templates, passing the user session to every call except
 * getParentDepth.
 */
package com.zaltelio.tms.mapper.template;

import com.zaltelio.tms.model.template.Template;
import com.zaltelio.tms.model.vo.TmsUserSession;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.ResultHandler;

public interface TemplateMapper {

    /**
     * Returns void because MyBatis hands each row to handler as it is read instead of building a
     * list.
     */
    void getTemplateTreeList(@Param("tmsUserSession") TmsUserSession tmsUserSession,  @Param("group") String group,  @Param("channelType") String channelType, @Param("kakaoType") String kakaoType, ResultHandler handler);

    /**
     * Integer rather than int, so a lookup that finds no row yields null instead of failing.
     */
    Integer getParentDepth(@Param("id") int id);

    Template getTemplate(@Param("tmsUserSession") TmsUserSession tmsUserSession, @Param("id") int id);

    int insertTemplate(@Param("tmsUserSession") TmsUserSession tmsUserSession, @Param("template") Template template);

    int updateTempalte(@Param("tmsUserSession") TmsUserSession tmsUserSession, @Param("template") Template template);

    int deleteTemplate(@Param("tmsUserSession") TmsUserSession tmsUserSession, @Param("id") int id);

    int deleteTemplates(@Param("tmsUserSession") TmsUserSession tmsUserSession, @Param("ids") int[] ids);
}
