/*
 * Fills a MapperRequestModel builder one source at a time. Each method takes the builder plus one
 * input (a content row, an in-app message or a column map), sets fields on it and returns the same
 * builder, so the calls can be chained. The push-content and mapping methods declare IO exceptions
 * because their implementation reads URLs or files.
 */
package com.zaltelio.tms.watcher.service;

import com.zaltelio.tms.watcher.model.ContentInfoModel;
import com.zaltelio.tms.watcher.model.InAppMsgModel;
import com.zaltelio.tms.watcher.model.MapperRequestModel;
import com.zaltelio.tms.watcher.model.MapperRequestModel.MapperRequestModelBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

public interface CreateMapperRequestService {

    MapperRequestModel.MapperRequestModelBuilder getContentData(MapperRequestModelBuilder builder,
            ContentInfoModel params);

    MapperRequestModel.MapperRequestModelBuilder getPushContentData(MapperRequestModelBuilder builder,
            ContentInfoModel params) throws IOException;

    /**
     * Overload chosen by the static type of the second argument, here an in-app message instead of
     * a content row.
     */
    MapperRequestModel.MapperRequestModelBuilder getContentData(MapperRequestModelBuilder builder,
            InAppMsgModel inAppData);

    MapperRequestModel.MapperRequestModelBuilder getMappingData(MapperRequestModelBuilder builder,
            Map<String, Object> params) throws FileNotFoundException, IOException;

    MapperRequestModel.MapperRequestModelBuilder getTargetData(MapperRequestModelBuilder builder,
            Map<String, Object> params);

}
