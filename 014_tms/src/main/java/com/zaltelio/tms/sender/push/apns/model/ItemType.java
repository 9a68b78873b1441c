package com.zaltelio.tms.sender.push.apns.model;

//        Item number Size (in bytes)
//        ----------- ---------------
//        1 Device token 32 (binary)
//        2 Payload (JSON) 256
//        3 Notification identifier (for error-response handling) 4
//        4 Expiration date (UTC epoch in seconds) 4
//        5 Priority 1
public enum  ItemType {
    /**
     * The second argument is the item length in bytes from the table above: a 32-byte binary
     * token, a payload of up to 256 bytes, 4-byte id and expiry, 1-byte priority.
     */
    DEV_TOKEN((byte)0x01, 32),
    PAYLOAD((byte)0x02, 256),
    NOT_ID((byte)0x03, 4),
    EXP_DATE((byte)0x04, 4),
    PRIO((byte)0x05, 1);
    
    private final Byte id;
    private final Integer size;
    
    private ItemType(Byte id, Integer size){
        this.id = id;
        this.size = size;
    }
}
