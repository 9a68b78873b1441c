package com.zaltelio.tms.batch.test.domain;

import java.lang.reflect.Field;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Lombok does not generate a getter or setter that already exists with the same name. The
 * hand-written accessors below take precedence, and Lombok still adds equals, hashCode and
 * toString over all fields.
 */
@Data
@Accessors(chain=true)
public class KakaoResult {
    /**
     * Field names are the exact map keys read by setData, for example "phone_number" or
     * "resend_mt_type". Renaming a field changes which key fills it.
     */
    public String id                          ; //Mandatory	상대방에게 전송결과 확인 가능한 key.
    public String status                      ; //Mandatory	W: 전송대기. N: 전송성공. E: 전송실패.
    public String priority                    ; //Mandatory	전송우선순위. S: 빠른 발송. N: 일반 발송.
    public String reserved_date               ; //Optional	예약일 (2017-01-10 21:33:00).
    public String sender_key                  ; //Mandatory	카카오 비즈톡 sender_key.
    public String phone_number                ; //Mandatory	수신번호.
    public String template_code               ; //Mandatory	카카오 비즈톡 템플릿 등록시 부여받은 code.
    public String message                     ; //Mandatory	템플릿에 등록된 문자열과 완벽하게 일치해야함.
    public String button_url                  ; //Optional	버튼이 있는 템플릿인 경우, 버튼의 url을 지정해 줄수 있다. 단, 등록된 버튼의 3개이하여야 한다.
    public String attachment_json             ; //Optional	아이템 리스트, 아이템 요약, 은행 등등의 기능 템플릿 경우 등록가능.
    public String bill_code                   ; //Optional	사용자 본인 bill_code로 달리 지정할수 있음.
    public String resend_mt_type              ; //Optional	Kakao Report 가 ‘삭제’, ‘만료’ 인경우 LMS/SMS로 문자 발송하려는 경우 조합. 0:문자발송하지않음.1: SMS 로발송.3: LMS 로발송
    public String resend_mt_from              ; //Optional	문자 발송시 발신번호. 미등록한경우, 톡플러스에등록한발신번호로자동등록됨.
    public String resend_mt_to                ; //Optional	문자 발송시 수신번호. 미등록한경우, 발신번호와 동일
    public String resend_mt_title             ; //Optional	LMS 발송시 제목을 별도로 지정할 수 있음. 미등록한경우, LMS 발송시말머리불가
    /**
     * Several fields have no comment on their meaning. setData fills them like any other field, by
     * the same name as the key.
     */
    public String resend_mt_message_reuse     ;
    public String resend_mt_message           ; //Optional	실제문자발송시, Kakao Report 가 ‘삭제’ , ‘만료’ 인경우 처리할문자열을치환해야함.
    public String request_uid                 ;
    public String request_date                ;
    public String response_date               ; // Mandatory	얼랏톡에 등록이된 시각.
    public String response_code               ; // Mandatory	1: 유효하지 않은 API key. 2: 2000byte 초과. 3: 파라미터 누락. 4: 발신번호 오류. 5: 209byte 이상 전송. (6: 본문 매핑 오류.) (7: 버튼 갯수오류.) (8: 버튼 title 명 길이 오류.) (9: 버튼 url 길이 오류.)
    public String report_type                 ; // Mandatory	D(delivery) R(read) F(fail)
    public String report_date                 ;
    public String report_code                 ; // Optional	해당 code가 성상수신인 경우만 3G/4G/5G 구분없이 성공처리함
    public String arrival_date                ;
    public String resend_report_code          ; // Optional	1000: 삭제(D) 3000: 접수열패(F, W-6, W-7, W-15) 5000: 접수성공 (노티실패) 6004: 전송성공 (최종)
    public String resend_arrival_date         ;
    public String sender_code                 ;
    public String img_url                     ;
    public String img_file_path               ;
    public String etc1                        ;
    public String etc2                        ;
    public String etc3                        ;
    public String etc4                        ;
    public String etc5                        ;
    public String etc6                        ;
    public String yyyymm                      ;

    // Copies each public field's value from the map entry with the same name (missing keys become null).
    public void setData(Map<String, String> map) {
        // getFields returns only public fields, including inherited ones, in no guaranteed order.
        // Order does not matter here because each field is set independently. A field made private
        // or protected would silently stop being filled.
        Field [] fi = KakaoResult.class.getFields();

        // A failure on one field is caught inside the loop, so the remaining fields are still set.
        // The object can end up only partly filled, with no sign to the caller.
        for (Field f : fi) {
            try {
                // Every field is written, even when its key is absent. A missing key sets the
                // field to null and overwrites any earlier value, so calling setData twice does
                // not merge maps. A null map throws NullPointerException on the first field.
                f.set(this, map.get(f.getName()));
            } catch (IllegalAccessException e) {
                // This is not reached for the public fields of this class. It is kept because
                // Field.set declares the exception.
                e.printStackTrace();
            } catch (IllegalArgumentException ie) {
                // A public field that is not a String, such as an int, would land here. That
                // happens when it is given a String value, or when a primitive field is given null
                // for a missing key. The field keeps its old value, and only a stack trace is
                // printed.
                ie.printStackTrace();
            }
        }
    }

    /**
     * These getters return the field as stored. Fields filled by setData may be null when the
     * source map lacked the key.
     */
    public String getId(){ return this.id; }
    public String getStatus(){ return this.status; }
    public String getPriority(){ return this.priority; }
    public String getReserved_date(){ return this.reserved_date; }
    public String getSender_key(){ return this.sender_key; }
    public String getPhone_number(){ return this.phone_number; }
    public String getTemplate_code(){ return this.template_code; }
    public String getMessage(){ return this.message; }
    public String getButton_url(){ return this.button_url; }
    public String getAttachment_json(){ return this.attachment_json; }
    public String getBill_code(){ return this.bill_code; }
    public String getResend_mt_type(){ return this.resend_mt_type; }
    public String getResend_mt_from(){ return this.resend_mt_from; }
    public String getResend_mt_to(){ return this.resend_mt_to; }
    public String getResend_mt_title(){ return this.resend_mt_title; }
    public String getResend_mt_message_reuse(){ return this.resend_mt_message_reuse; }
    public String getResend_mt_message(){ return this.resend_mt_message; }
    public String getRequest_uid(){ return this.request_uid; }
    public String getRequest_date(){ return this.request_date; }
    public String getResponse_date(){ return this.response_date; }
    public String getResponse_code(){ return this.response_code; }
    public String getReport_type(){ return this.report_type; }
    public String getReport_date(){ return this.report_date; }
    public String getReport_code(){ return this.report_code; }
    public String getArrival_date(){ return this.arrival_date; }
    public String getResend_report_code(){ return this.resend_report_code; }
    public String getResend_arrival_date(){ return this.resend_arrival_date; }
    public String getSender_code(){ return this.sender_code; }
    public String getImg_url(){ return this.img_url; }
    public String getImg_file_path(){ return this.img_file_path; }
    public String getEtc1(){ return this.etc1; }
    public String getEtc2(){ return this.etc2; }
    public String getEtc3(){ return this.etc3; }
    public String getEtc4(){ return this.etc4; }
    public String getEtc5(){ return this.etc5; }
    public String getEtc6(){ return this.etc6; }
    public String getYyyymm(){ return this.yyyymm; }

    public KakaoResult setId(String id){ this.id = id; return this; }
    public KakaoResult setStatus(String status){ this.status = status; return this; }
    public KakaoResult setPriority(String priority){ this.priority = priority; return this; }
    public KakaoResult setReserved_date(String reserved_date){ this.reserved_date = reserved_date; return this; }
    public KakaoResult setSender_key(String sender_key){ this.sender_key = sender_key; return this; }
    public KakaoResult setPhone_number(String phone_number){ this.phone_number = phone_number; return this; }
    public KakaoResult setTemplate_code(String template_code){ this.template_code = template_code; return this; }
    public KakaoResult setMessage(String message){ this.message = message; return this; }
    public KakaoResult setButton_url(String button_url){ this.button_url = button_url; return this; }
    public KakaoResult setAttachment_json(String attachment_json){ this.attachment_json = attachment_json; return this; }
    public KakaoResult setBill_code(String bill_code){ this.bill_code = bill_code; return this; }
    public KakaoResult setResend_mt_type(String resend_mt_type){ this.resend_mt_type = resend_mt_type; return this; }
    public KakaoResult setResend_mt_from(String resend_mt_from){ this.resend_mt_from = resend_mt_from; return this; }
    public KakaoResult setResend_mt_to(String resend_mt_to){ this.resend_mt_to = resend_mt_to; return this; }
    public KakaoResult setResend_mt_title(String resend_mt_title){ this.resend_mt_title = resend_mt_title; return this; }
    public KakaoResult setResend_mt_message_reuse(String resend_mt_message_reuse){ this.resend_mt_message_reuse = resend_mt_message_reuse; return this; }
    public KakaoResult setResend_mt_message(String resend_mt_message){ this.resend_mt_message = resend_mt_message; return this; }
    public KakaoResult setRequest_uid(String request_uid){ this.request_uid = request_uid; return this; }
    public KakaoResult setRequest_date(String request_date){ this.request_date = request_date; return this; }
    public KakaoResult setResponse_date(String response_date){ this.response_date = response_date; return this; }
    public KakaoResult setResponse_code(String response_code){ this.response_code = response_code; return this; }
    public KakaoResult setReport_type(String report_type){ this.report_type = report_type; return this; }
    public KakaoResult setReport_date(String report_date){ this.report_date = report_date; return this; }
    public KakaoResult setReport_code(String report_code){ this.report_code = report_code; return this; }
    public KakaoResult setArrival_date(String arrival_date){ this.arrival_date = arrival_date; return this; }
    public KakaoResult setResend_report_code(String resend_report_code){ this.resend_report_code = resend_report_code; return this; }
    public KakaoResult setResend_arrival_date(String resend_arrival_date){ this.resend_arrival_date = resend_arrival_date; return this; }
    public KakaoResult setSender_code(String sender_code){ this.sender_code = sender_code; return this; }
    public KakaoResult setImg_url(String img_url){ this.img_url = img_url; return this; }
    public KakaoResult setImg_file_path(String img_file_path){ this.img_file_path = img_file_path; return this; }
    public KakaoResult setEtc1(String etc1){ this.etc1 = etc1; return this; }
    public KakaoResult setEtc2(String etc2){ this.etc2 = etc2; return this; }
    public KakaoResult setEtc3(String etc3){ this.etc3 = etc3; return this; }
    public KakaoResult setEtc4(String etc4){ this.etc4 = etc4; return this; }
    public KakaoResult setEtc5(String etc5){ this.etc5 = etc5; return this; }
    public KakaoResult setEtc6(String etc6){ this.etc6 = etc6; return this; }
    public KakaoResult setYyyymm(String yyyymm){ this.yyyymm = yyyymm; return this; }
}
