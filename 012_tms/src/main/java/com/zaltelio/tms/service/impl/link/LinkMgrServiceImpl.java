/*
 * Manages link content pages by listing and counting them. For registration and update it writes
 * the submitted HTML to a file under the configured content directory, renders that file to a
 * thumbnail, and only then writes the database row. An exception from the file write or the
 * database call makes the method return 0, while files already written stay on disk. Registration
 * names its files after the current time to the second; update reuses the caller's linkFileName.
 */
package com.zaltelio.tms.service.impl.link;

import com.zaltelio.tms.common.util.FileUtil;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.mapper.link.LinkMgrMapper;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.TmsLinkInfo;
import com.zaltelio.tms.service.link.LinkMgrService;

import gui.ava.html.image.generator.HtmlImageGenerator;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class LinkMgrServiceImpl implements LinkMgrService {

    private static final Logger log = LoggerFactory.getLogger(LinkMgrServiceImpl.class);

    @Autowired LinkMgrMapper linkMgrMapper;

    /**
     * Base directory for the HTML content files; thumbnails go in its thumbnail subfolder.
     */
    @Value(value = "${sns.content.path}")
    private String fileSnsUploadPath;

    /**
     * URL prefix stored as linkUrl for registered pages.
     */
    @Value(value = "${sns.content.url}")
    private String fileSnsUploadUrl;

    /**
     * URL prefix for the thumbnail JPG, stored as linkThumbNailUrl.
     */
    @Value(value = "${sns.thumbnail.url}")
    private String thumbNailUrl;

    @Override
    public int linkListTotal(Map<String, String> param) {
        return linkMgrMapper.linkListTotal(param);
    }

    @Override
    public List<TmsLinkInfo> searchLinkList(PageInfo pageInfo, Map<String, String> param) {

        log.info("[searchLinkList] param :{}", param);

        // The count runs first so calculate can set the paging values that the page query then
        // receives through pageInfo.
        int totalSize = linkListTotal(param);
        pageInfo.calculate(totalSize);

        return linkMgrMapper.searchLinkList(pageInfo, param);
    }

    @Override
    public TmsLinkInfo getLinkDetail(Map<String, String> param) {
        return linkMgrMapper.getLinkDetail(param);
    }

    @Override
    public int linkMgrDelete(Map<String, String> param) {
        return linkMgrMapper.linkMgrDelete(param);
    }

    @Override
    public int linkMgrUpdate(Map<String, String> param) {
        int updateCnt = 0;

        String linkFileName = param.get("linkFileName");
        // Stops before any path is built: a null, empty, "." or ".." name, or one holding a slash,
        // backslash or NUL, returns 0 without touching files or the database.
        if (!isPlainFileName(linkFileName)) {
            log.error("[LinkMgrServiceImpl] LinkMgrUpdate invalid linkFileName : {}", linkFileName);
            return 0;
        }
        // Takes the text before the first dot, so "page.v2.html" gives "page". A name with no dot
        // makes indexOf return -1 and substring throw outside the try, so the exception reaches
        // the caller.
        String name = linkFileName.substring(0, linkFileName.indexOf("."));

        String linkFilePath = fileSnsUploadPath +"/"+ linkFileName;
        String linkThumbNailTempFilePath = fileSnsUploadPath + "/thumbnail/" + name + ".png";
        String linkThumbNailFilePath = fileSnsUploadPath + "/thumbnail/" + name + ".jpg";

        try {
            // 콘텐츠 HTML 파일 저장.
            saveSnsFile(param);

            // 썸네일 생성.
            createThumbNail(linkFileName, linkFilePath, linkThumbNailTempFilePath, linkThumbNailFilePath, "FILE");

            // 마스터 데이터 갱신.
            updateCnt = linkMgrMapper.linkMgrUpdate(param);

        } catch (Exception e) {
            log.error("[LinkMgrServiceImpl] LinkMgrUpdate ERROR:", e);
            // The HTML file or thumbnail may already be written when the database update fails;
            // they are not removed.
            updateCnt = 0;
        }

        return updateCnt;
    }

    @Override
    public int linkMgrRegist(Map<String, String> param) {
        int insertCnt = 0;

        try {
            // Names are unique only to the second, so two registrations in the same second build
            // the same paths and the later write replaces the earlier files.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            Date now = new Date();
            String today = format.format(now);

            // This local name is not put into param; saveSnsFile uses param's linkFileName if the
            // caller supplied one, and otherwise the linkFilePath set below.
            String linkFileName = today + ".html";

            String linkFilePath = fileSnsUploadPath +"/"+ today + ".html";
            String linkUrl = fileSnsUploadUrl +"/"+ today + ".html";

            String linkThumbNailTempFilePath = fileSnsUploadPath + "/thumbnail/" + today + ".png";
            String linkThumbNailFilePath = fileSnsUploadPath + "/thumbnail/" + today + ".jpg";
            String linkThumbNailUrl = thumbNailUrl +"/"+ today + ".jpg";

            try {
                // A failure to create the thumbnail folder is only logged, and registration goes
                // on.
                FileUtil.makeUrl(fileSnsUploadPath+"/thumbnail");
            } catch (IOException e1) {
                log.error("sns makeUrl error : {}", e1);
            }

            // These values are written into the caller's map, where saveSnsFile and the insert
            // query read them.
            param.put("linkFilePath",linkFilePath);
            param.put("linkUrl",linkUrl);
            param.put("linkThumbNailFilePath",linkThumbNailFilePath);
            param.put("linkThumbNailUrl",linkThumbNailUrl);

            // 콘텐츠 HTML 파일 저장.
            saveSnsFile(param);

            // 썸네일 생성.
            createThumbNail(linkFileName, linkFilePath, linkThumbNailTempFilePath, linkThumbNailFilePath, "FILE");

            // 마스터 데이터 삽입.
            insertCnt = linkMgrMapper.linkMgrRegist(param);

        } catch (Exception e) {
            log.error("[LinkMgrServiceImpl] LinkMgrRegist ERROR:", e);
            insertCnt = 0;
        }

        return insertCnt;
    }


    /**
     * Writes param "content" to the resolved HTML path. A write error is logged and rethrown,
     * so callers do not go on to the thumbnail step.
     */
    public void saveSnsFile(Map<String, String> param) throws Exception {

        String linkId = param.get("linkId");
        String linkFileName = param.get("linkFileName");

        String html_base_path = fileSnsUploadPath;
        try {
            // A failure here is only logged; if the folder is really missing, the write below
            // fails and is rethrown.
            FileUtil.makeUrl(html_base_path);
        } catch (IOException e1) {
            log.error("sns makeUrl error : {}", e1);
        }

        final String baseContentPath;

        String baseContentFileName = html_base_path;


        // A null or empty linkFileName falls back to param's linkFilePath, which registration
        // sets; a name that is present must pass the same bare-name check as update.
        if(!"".equals(linkFileName) && linkFileName != null) {
            if (!isPlainFileName(linkFileName)) {
                throw new IllegalArgumentException("Invalid linkFileName : " + linkFileName);
            }
            baseContentFileName += "/" + linkFileName;
            baseContentPath = baseContentFileName;
        } else {
            baseContentFileName = param.get("linkFilePath");
            baseContentPath = baseContentFileName;
        }

        try {
            // 데이터 파일에 쓰기
            FileUtil.writeLocal(baseContentPath, StringUtils.validString(param.get("content")), false);
        } catch (Exception e2) {
            log.error("sns writeLocal error : {}", e2);
            throw e2;
        }
    }

    /**
     * True only for a bare file name such as "a.html"; "../a.html", "dir/a.html", "dir\a.html" and
     * names holding NUL all fail.
     */
    private static boolean isPlainFileName(String fileName) {
        return fileName != null && !fileName.isEmpty()
                && !".".equals(fileName) && !"..".equals(fileName)
                && fileName.indexOf('/') < 0 && fileName.indexOf('\\') < 0
                && fileName.indexOf('\0') < 0;
    }

    /**
     * For type "FILE", target is a local HTML file whose text is read and rendered; for any other
     * type, target is loaded as a URL. The render goes to a PNG at tempFilePath that is scaled
     * into the JPG at filePath. Read and scaling errors are logged rather than thrown, so callers
     * reach their database step even without a thumbnail.
     */
    public void createThumbNail(String htmlName, String target, String tempFilePath, String filePath, String type) {

        HtmlImageGenerator imageGenerator = new HtmlImageGenerator();
        if ("FILE".equals(type)) {
            String html = null;

            StringBuffer fileData = new StringBuffer(1000);
            BufferedReader reader = null;

            try {
                // FileReader decodes with the platform default charset.
                reader = new BufferedReader(new FileReader(target));

                char[] buf = new char[1024];
                int numRead = 0;

                while ((numRead = reader.read(buf)) != -1) {
                    String readData = String.valueOf(buf, 0, numRead);
                    fileData.append(readData);
                    buf = new char[1024];
                }
            } catch (Exception e) {
                log.error("createThumbNail Err...", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }

            // If reading failed partway, whatever text was read, possibly none, is still rendered.
            html = fileData.toString();
            imageGenerator.loadHtml(html);
            imageGenerator.saveAsImage(tempFilePath);
            // Also writes an HTML image map of the JPG written below (filePath), named after
            // htmlName, in the JPG's folder.
            imageGenerator.saveAsHtmlWithMap(new File(filePath).getParent() + File.separator + htmlName, filePath);
        } else {
            imageGenerator.loadUrl(target);
            imageGenerator.saveAsImage(tempFilePath);
        }

        log.info("[createThumbNail] [Html] -> [ThumbNail|PNG] Success");

        try {
            // The source is stretched to this fixed size without keeping its aspect ratio, so an
            // 800 by 600 render becomes 110 by 120.
            int thumbnail_width = 110;
            int thumbnail_height = 120;

            File origin_file_name = new File(tempFilePath);
            File thumb_file_name = new File(filePath);

            BufferedImage buffer_original_image = ImageIO.read(origin_file_name);
            // TYPE_3BYTE_BGR has no alpha channel, and a new image starts black, so transparent
            // areas of the PNG come out black in the JPG.
            BufferedImage buffer_thumbnail_image =
                    new BufferedImage(thumbnail_width, thumbnail_height, BufferedImage.TYPE_3BYTE_BGR);
            Graphics2D graphic = buffer_thumbnail_image.createGraphics();

            graphic.drawImage(buffer_original_image, 0, 0, thumbnail_width, thumbnail_height, null);
            // If this write or the read above throws, the catch skips the PNG delete below and the
            // PNG stays on disk.
            ImageIO.write(buffer_thumbnail_image, "jpg", thumb_file_name);

            // 생성된 PNG 삭제
            if (origin_file_name.delete()) {
                log.debug("File delete success");
            } else {
                log.debug("File delete error");
            }

            log.info("[createThumbNail] [PNG] -> [ThumbNail|JPG] Success");
        } catch (Exception e) {
            log.error("Exception", e);
        }

    }

}
