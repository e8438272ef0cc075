package com.velrodex.sms.database2;
import android.database.sqlite.SQLiteOpenHelper;
import com.velrodex.nextsms.views.hcautz;

/**
 * Holds the database name, table names, statement strings and per-table column name sets as static
 * strings. Each value is produced by hcautz.getInstance().convertString when its class is
 * initialized. Each nested class initializes separately, on first use, and loading the outer class
 * does not run any nested initializer.
 */
public class MessageDatabaseHelper2 extends SQLiteOpenHelper {

    /**
     * These top-level fields are final but are not compile-time constants, because they come from
     * a method call. They cannot be used as switch case labels or annotation values, and loading
     * this class runs every conversion in this block once.
     */
    public static final String DATABASE_NAME =hcautz.getInstance().convertString("8100BF380104F4466B5C7B5B74C35D8E");
    public static final String CONVERSATIONS_TABLE2 =hcautz.getInstance().convertString("C0AFF6B25A469846");
    public static final String CONVERSATIONS_TABLE3 =hcautz.getInstance().convertString("16263F1884A67A14B8F95BC2ED63B74A");
    public static final String ADDRESSES_TABLE =hcautz.getInstance().convertString("485307C3CB885283261679B1F796D228");

    public static final String INDEX_PARTS_SQL =hcautz.getInstance().convertString("0F1EF22B6EE25CAA");
    public static final String INDEX_SENDERS_SQL =hcautz.getInstance().convertString("7AA7F4A7B2F14C34");

    public static final String DROP_SQL =hcautz.getInstance().convertString("2660D583FFF80AFA");

    /**
     * ArchiveColumns and ColumnAliases copy several of these fields when they initialize. The
     * fields are not final, so a later assignment here would leave those copies holding the old
     * value.
     */
    public static class ParticipantColumns extends BaseColumns {
        public static String ROW_ID =hcautz.getInstance().convertString("8340C51E913DAC6FD8EB1AF2E68CA9ED");
        public static String DATE_COLUMN =hcautz.getInstance().convertString("83406E1E913DAC6F48E9974D208C5FAE");
        public static String SNIPPET =hcautz.getInstance().convertString("6D8BF68762C0E1C8");
        public static String SNIPPET_CHARSET =hcautz.getInstance().convertString("6D8B868762F6E1C80810D38FC0C00BFF");
        public static String READ_COLUMN =hcautz.getInstance().convertString("EF9BF229F63D6EE6DB918A8997E28370");
        public static String ERROR_COLUMN =hcautz.getInstance().convertString("EF9B9029F63D6EE6A8AF52DC6CE29CC5");
        public static String RECIPIENT_IDS =hcautz.getInstance().convertString("F187D446C7211CFD");
        public static String HAS_ATTACHMENT =hcautz.getInstance().convertString("F1878646C7D41CFD0810D38FC0210BFF");
        public static String COUNT_COLUMN =hcautz.getInstance().convertString("16A2A5021624C917");
        public static String TYPE_COLUMN =hcautz.getInstance().convertString("1E07F0A66FB7A537A71166376D2BE2BF");
        public static String UNREAD_COLUMN =hcautz.getInstance().convertString("07BD6D58B88DE84D6BB476982ACAB06B");
        public static String STATUS_COLUMN =hcautz.getInstance().convertString("EC0B6CAD6C777099487E9A6058691A29");
        public static String ARCHIVED_COLUMN =hcautz.getInstance().convertString("E2E08DDA2E153AE7");
        public static String PROTOCOL_COLUMN =hcautz.getInstance().convertString("0E24619367E33CF3");

        /**
         * The helper receives only the Class object, so the result depends on how this class is
         * declared, not on a list kept here. A column added or removed here changes what is
         * returned.
         */
        public static String[] getColumnNames() {
            return MessageDatabaseHelper2.getStringFieldValues(ParticipantColumns.class);
        }
    }

    public static class PhoneColumns extends BaseColumns {
        public static String PART_ID =hcautz.getInstance().convertString("B007D0696E14CB79");
        public static String PART_MESSAGE_ID =hcautz.getInstance().convertString("78B798CCE9900D2D");
        public static String PART_MIME_TYPE =hcautz.getInstance().convertString("7BFEC6E5B2B38CC7");
        public static String PART_CONTENT_TYPE =hcautz.getInstance().convertString("0D0198B6B19E29F478B790CCE97D0D2D");
        public static String PART_NAME =hcautz.getInstance().convertString("05206B534347298D");
        public static String PART_CHARSET =hcautz.getInstance().convertString("AE5F06F75705008C");
        public static String PART_TEXT =hcautz.getInstance().convertString("2F406789792DE877");
        public static String PART_DATA =hcautz.getInstance().convertString("FB228A5BE2E7FB75216BC29BDAC6D49C");
        public static String PART_SIZE =hcautz.getInstance().convertString("177134553B5C60F7ACA77A3EEEBB6BEC");
        public static String PART_FILENAME =hcautz.getInstance().convertString("F6B4B8A973D247A7");
        public static String PART_CONTENT_ID =hcautz.getInstance().convertString("43E984C09C957EB4");
        public static String PART_CONTENT_LOCATION =hcautz.getInstance().convertString("C07478BF89764B29EAB6952A5064D331");
        public static String PART_SEQ =hcautz.getInstance().convertString("5E6E366C1FD56B66");
        public static String PART_CONTENT_DISPOSITION =hcautz.getInstance().convertString("918911803338A31434114CB98567DA70");

        public static String[] getColumnNames() {
            return MessageDatabaseHelper2.getStringFieldValues(PhoneColumns.class);
        }
    }

    /**
     * Reading idColumn through a subclass, as in GroupColumns.idColumn, initializes only
     * BaseColumns, because a static field reference initializes just the class that declares it.
     * Initializing any subclass initializes BaseColumns first.
     */
    public static class BaseColumns {
        public static String idColumn = hcautz.getInstance().convertString("990AA75244586969");
    }

    public static class ConversationColumns extends BaseColumns {
        public static String CONVERSATION_ID =hcautz.getInstance().convertString("B8B5771273D2CAB5AB5060D970762BE2");
        public static String CONVERSATION_DATE =hcautz.getInstance().convertString("26AEA3DA8E1EBF63");
        public static String CONVERSATION_SNIPPET =hcautz.getInstance().convertString("BD9C6FB462F2123B75FC031DF5C3A725");
        public static String CONVERSATION_ADDRESS =hcautz.getInstance().convertString("6D8BF68762C0E1C8");
        public static String CONVERSATION_BODY =hcautz.getInstance().convertString("6D8B868762F6E1C80810D38FC0C00BFF");
        public static String CONVERSATION_SUBJECT =hcautz.getInstance().convertString("19AB58394F6B76F83DF6A1A5CB43C34B");
        public static String CONVERSATION_READ =hcautz.getInstance().convertString("1AA11B4E4B43CE5B");
        public static String CONVERSATION_TYPE =hcautz.getInstance().convertString("4267C226029BD9A5");
        public static String CONVERSATION_THREAD =hcautz.getInstance().convertString("805590FAB90B06AD5636CE216753AD5A");

        public static String CONVERSATION_STATUS =hcautz.getInstance().convertString("0D01C2B6B19E29F442679B26027DD9A5");
        /**
         * Reading PhoneColumns here forces PhoneColumns to initialize first, and the current value
         * is then copied. CONVERSATION_PROTOCOL, CONVERSATION_LOCKED and CONVERSATION_ARCHIVED
         * therefore hold the same strings as PART_SIZE, PART_FILENAME and PART_CONTENT_ID.
         */
        public static String CONVERSATION_PROTOCOL =PhoneColumns.PART_SIZE;
        public static String CONVERSATION_LOCKED =PhoneColumns.PART_FILENAME;
        public static String CONVERSATION_ARCHIVED =PhoneColumns.PART_CONTENT_ID;
        public static String CONVERSATION_ERROR =hcautz.getInstance().convertString("16A2A5021624C917");
        public static String CONVERSATION_COUNT =hcautz.getInstance().convertString("07BD6D58B88DE84D6BB476982ACAB06B");
        public static String CONVERSATION_FLAGS =hcautz.getInstance().convertString("E2E08DDA2E153AE7");
        public static String CONVERSATION_RECIPIENTS =hcautz.getInstance().convertString("CA2D486BE6FC9BEA390CE61E59191C6C");
        public static String CONVERSATION_LABEL_ID =hcautz.getInstance().convertString("DCC2C632A6027841");
        public static String CONVERSATION_EXTRA =hcautz.getInstance().convertString("0984C5A7ACA9E346D8EB1AF2E67CA9ED");

        public static String CONVERSATION_SORT =hcautz.getInstance().convertString("9EF7FAFED3269CBAE24A3765C0203992");
        /**
         * These copy GroupColumns fields, so GroupColumns (and, through it, PhoneColumns)
         * initializes before this class finishes. The chain never leads back to
         * ConversationColumns, so every copy sees an initialized value. If GroupColumns ever read
         * a ConversationColumns field while this class was still initializing, that read would
         * return null.
         */
        public static String CONVERSATION_MIME =GroupColumns.MESSAGE_TAG;
        public static String CONVERSATION_SIZE =GroupColumns.MESSAGE_SYNC;
        public static String CONVERSATION_PERSON =GroupColumns.MESSAGE_SORT;
        public static String CONVERSATION_SERVICE =GroupColumns.MESSAGE_HIDDEN;
        public static String CONVERSATION_SEEN =GroupColumns.MESSAGE_ICON;
        public static String CONVERSATION_SYNC =GroupColumns.MESSAGE_THEME;
        public static String CONVERSATION_MARK =GroupColumns.MESSAGE_PINNED;
        public static String CONVERSATION_HIDDEN =hcautz.getInstance().convertString("61D71C409DA84E36");
        public static String CONVERSATION_PINNED =GroupColumns.MESSAGE_MARK;
        public static String CONVERSATION_FAVORITE =hcautz.getInstance().convertString("F8C7EEA18265F5FC");
        public static String CONVERSATION_DRAFT =hcautz.getInstance().convertString("186F1472A72455C3");
        public static String CONVERSATION_NOTE =hcautz.getInstance().convertString("A1F8772FB1BE106FAB5060D970DB2BE2");
        public static String CONVERSATION_TAG =hcautz.getInstance().convertString("87E05C9ED26136F7");
        public static String CONVERSATION_COLOR =hcautz.getInstance().convertString("AC19067BA562B3A6AE5F05F7573F008C");
        public static String CONVERSATION_ICON =hcautz.getInstance().convertString("29F97ED5CB5C39C6");
        public static String CONVERSATION_AVATAR =hcautz.getInstance().convertString("789C66CBC28D1367");
        public static String CONVERSATION_THEME =hcautz.getInstance().convertString("E6A5FA08E45EEA7F");
        public static String CONVERSATION_BACKGROUND =hcautz.getInstance().convertString("AA4D50CCC554254B");
        public static String CONVERSATION_FONT =hcautz.getInstance().convertString("2BDA203BADD7D7B7");
        public static String CONVERSATION_LAYOUT =hcautz.getInstance().convertString("C54E6BB81C628F9E");
        public static String CONVERSATION_GROUP =hcautz.getInstance().convertString("0E24619367E33CF3");
        public static String CONVERSATION_ORDER =hcautz.getInstance().convertString("669567317A2B1CA5");
        public static String CONVERSATION_ORDER_ALT =hcautz.getInstance().convertString("8BA842B8A11ADDCE00C40880C0D40941");

        /**
         * Unlike the column names above, these keys are plain literals and do not go through
         * convertString.
         */
        public static String ARCHIVE_KEY = "archive";
        public static String LABEL_KEY ="label";
        public static String YP_NAME_KEY ="yp_name";
        public static String YP_PHOTO_KEY ="yp_photo";

        /**
         * The result is derived from this class's declaration, which includes the four literal
         * keys as well as the column fields.
         */
        public static String[] getColumnNames() {
            return MessageDatabaseHelper2.getStringFieldValues(ConversationColumns.class);
        }
    }

    public static class GroupColumns extends BaseColumns {
        public static String MESSAGE_TEXT = hcautz.getInstance().convertString("7A87D5E52C434216");
        public static String MESSAGE_DATE = hcautz.getInstance().convertString("CC02B095EFEE1FB5");
        public static String MESSAGE_ADDRESS = hcautz.getInstance().convertString("B8B5771273D2CAB5AB5060D970762BE2");
        public static String MESSAGE_PROTOCOL = hcautz.getInstance().convertString("CA2D776BE6FC9BEAAB5060D970192BE2");
        public static String MESSAGE_READ = hcautz.getInstance().convertString("1697DE4D82FEE071");
        public static String MESSAGE_SUBJECT = hcautz.getInstance().convertString("EA4607C92D9D015E261679B1F799D228");
        public static String MESSAGE_REPLY_PATH = hcautz.getInstance().convertString("0D01DEB6B19E29F41697FE4D827DE071");

        /**
         * These three lines share values with other classes. PART_SIZE is also
         * CONVERSATION_PROTOCOL and ColumnAliases.ERROR_COLUMN. PART_FILENAME is also
         * CONVERSATION_LOCKED and KEY_FB_AVATAR. PART_CONTENT_ID is also CONVERSATION_ARCHIVED and
         * EXPIRY_COLUMN. Changing one PhoneColumns value therefore changes all four names of that
         * column together.
         */
        public static String MESSAGE_THREAD_ID =PhoneColumns.PART_SIZE;
        public static String MESSAGE_TYPE =PhoneColumns.PART_FILENAME;
        public static String MESSAGE_STATUS =PhoneColumns.PART_CONTENT_ID;
        public static String MESSAGE_LOCKED = hcautz.getInstance().convertString("341111B9854CDA70");
        public static String MESSAGE_SEEN = hcautz.getInstance().convertString("980C3C49E0B60C62");

        public static String MESSAGE_ID = hcautz.getInstance().convertString("6D8BF68762C0E1C8");
        public static String MESSAGE_BODY = hcautz.getInstance().convertString("6D8B868762F6E1C80810D38FC0C00BFF");

        public static String MESSAGE_PERSON = hcautz.getInstance().convertString("398107B46ADE6DFC2B77883298944B24");
        public static String MESSAGE_SIZE = hcautz.getInstance().convertString("4267C226029BD9A5");
        public static String MESSAGE_FLAGS= hcautz.getInstance().convertString("91FBC57C6DFEE6C5D8EB1AF2E69FA9ED");
        public static String MESSAGE_MARK = hcautz.getInstance().convertString("71AB2405B5188394");
        public static String MESSAGE_TAG = hcautz.getInstance().convertString("1F0B55231553FA2A");
        public static String MESSAGE_SYNC = hcautz.getInstance().convertString("AE5F06F75705008C");
        public static String MESSAGE_NOTE = hcautz.getInstance().convertString("07E970321A27AAE0");
        public static String MESSAGE_COLOR = hcautz.getInstance().convertString("EABEFF65B2F1754C");
        public static String MESSAGE_ICON= hcautz.getInstance().convertString("2A9684DD0E9448E5");
        public static String MESSAGE_SORT = hcautz.getInstance().convertString("C2A8D86C4D864141");
        public static String MESSAGE_HIDDEN = hcautz.getInstance().convertString("3D02E046433747DF");
        public static String MESSAGE_PINNED = hcautz.getInstance().convertString("96BBE2C7442AFA9E");
        public static String MESSAGE_FAVORITE= hcautz.getInstance().convertString("EEEF378C26809E2B");
        public static String MESSAGE_DRAFT = hcautz.getInstance().convertString("94CE6F838F027400");
        public static String MESSAGE_OWNER = hcautz.getInstance().convertString("C7973F876CC44CCB");
        public static String MESSAGE_GROUP = hcautz.getInstance().convertString("5422FD09EC23BC41");
        public static String MESSAGE_ORDER = hcautz.getInstance().convertString("C71C58044D1614E33DF6A1A5CB0AC34B");
        public static String MESSAGE_LAYOUT= hcautz.getInstance().convertString("51B093139722FA99");
        public static String MESSAGE_FONT= hcautz.getInstance().convertString("A412CFAFD918483A");
        public static String MESSAGE_THEME= hcautz.getInstance().convertString("F10E94F8B0A00409");
        public static String MESSAGE_BACKGROUND= hcautz.getInstance().convertString("61EFC25C12C64767");
        public static String MESSAGE_AVATAR= hcautz.getInstance().convertString("1FE85A9F88EA4674");
        public static String MESSAGE_ERROR = hcautz.getInstance().convertString("FF11AF1FA1363A5D");
        public static String MESSAGE_COUNT = hcautz.getInstance().convertString("56A4BB09D519C903");

        public static String MESSAGE_MIME = hcautz.getInstance().convertString("AC19067BA562B3A6AE5F05F7573F008C");

        public static String MESSAGE_EXTRA = hcautz.getInstance().convertString("AC19A47BA562B3A67F30CED08D03E511CCABE0ACE53FD756");
        public static String MESSAGE_SEEN_AT = hcautz.getInstance().convertString("A3E8191BB8D3DBBF");
        public static String MESSAGE_LOCALE= hcautz.getInstance().convertString("1886C8A5F5EFF81F");
        public static String MESSAGE_EXTRA_ONE= hcautz.getInstance().convertString("F6B54601E57F5249");
        public static String MESSAGE_CHARSET= hcautz.getInstance().convertString("0E24619367E33CF3");
        public static String MESSAGE_SERVICE= hcautz.getInstance().convertString("36DF130F440617CC");
        public static String MESSAGE_ATTACHMENT= hcautz.getInstance().convertString("A31C489949B0D9DA390CE61E59F71C6C");
        public static String MESSAGE_SENDER= hcautz.getInstance().convertString("D63A3B9414F106DF");
        public static String MESSAGE_RECEIVER= hcautz.getInstance().convertString("D64ABE2A23C7B2B9");
        public static String MESSAGE_CONVERSATION= hcautz.getInstance().convertString("AB0A01B377E148D09D2528E10ECBAC90");
        public static String MESSAGE_REFERENCE= hcautz.getInstance().convertString("DEDD98557D32FC5D990769410C8FC07E");
        public static String MESSAGE_PRIORITY= hcautz.getInstance().convertString("33F8DFECA81D2A0098DA4B050E2BEAF5");
        public static String MESSAGE_RETRY= hcautz.getInstance().convertString("9D20516CD21177525C87A005BF68A5B6");
        public static String MESSAGE_EXPIRY= hcautz.getInstance().convertString("C168B49B21003A3D");
        public static String MESSAGE_DELIVERY= hcautz.getInstance().convertString("76EA1B22ECBAD602");
        public static String MESSAGE_READ_REPORT= hcautz.getInstance().convertString("5E0D1CDB274AA497");
        public static String MESSAGE_DELIVERY_REPORT= hcautz.getInstance().convertString("F4F6B16AC4407033");
        public static String MESSAGE_SIGNATURE= hcautz.getInstance().convertString("29F38D824F791A90");
        public static String MESSAGE_ENCODING= hcautz.getInstance().convertString("E8CABC13445553B6");
        public static String MESSAGE_TRANSPORT= hcautz.getInstance().convertString("798714158F4CB471");
        public static String MESSAGE_CENTER= hcautz.getInstance().convertString("0C8ED15C68C5AFB2");
        public static String MESSAGE_ALIAS= hcautz.getInstance().convertString("5CC40B216A27BF39");
        public static String MESSAGE_HEADER= hcautz.getInstance().convertString("75AE8FD6D2338256");
        public static String MESSAGE_FOOTER= hcautz.getInstance().convertString("9EEE5B60610A773E");
        public static String MESSAGE_META= hcautz.getInstance().convertString("1BC66981A41B8EC4");
        public static String MESSAGE_EXTRA_TWO= hcautz.getInstance().convertString("A47B5AC7D8F7A2CA");
        public static String MESSAGE_EXTRA_THREE= hcautz.getInstance().convertString("049C4210014E2E34");
        public static String MESSAGE_EXTRA_FOUR= hcautz.getInstance().convertString("EF36B99F8C009CB7");
        public static String MESSAGE_EXTRA_FIVE= hcautz.getInstance().convertString("6D399B43196E27328CB01FD8150D24B7");
        public static String MESSAGE_EXTRA_SIX= hcautz.getInstance().convertString("4719519F444E0DD5");
        public static String MESSAGE_EXTRA_SEVEN= hcautz.getInstance().convertString("4C539BC177BC114A8CB01FD815BA24B7");
        public static String MESSAGE_EXTRA_EIGHT= hcautz.getInstance().convertString("072BACAE907F482D");

        /**
         * The array reflects the GroupColumns declaration, including the copied PhoneColumns
         * values above.
         */
        public static String[] getColumnNames() {
            return MessageDatabaseHelper2.getStringFieldValues(GroupColumns.class);
        }
    }

    /**
     * DraftColumns declares only its own fields plus the inherited idColumn. It copies nothing
     * from other classes, so initializing it pulls in no other nested class except BaseColumns.
     */
    public static class DraftColumns extends BaseColumns {
        public static String DRAFT_TEXT = hcautz.getInstance().convertString("7A87D5E52C434216");
        public static String DRAFT_TAG = hcautz.getInstance().convertString("1F0B55231553FA2A");
        public static String DRAFT_LOCALE = hcautz.getInstance().convertString("1886C8A5F5EFF81F");
        public static String DRAFT_PAYLOAD = hcautz.getInstance().convertString("3C4A9B76EDADEA178CB01FD815F524B7");
        public static String DRAFT_OPTIONS = hcautz.getInstance().convertString("8C1F6F02B9A5B4CE75FC031DF5F8A725");
        public static String DRAFT_KIND = hcautz.getInstance().convertString("52909C5A873BE842");
        public static String DRAFT_STATE = hcautz.getInstance().convertString("7B3AA51DAA9D93C2");
        public static String DRAFT_FLAGS = hcautz.getInstance().convertString("8C3A4FAB77E2F9D9");
        /**
         * This method is named getColumns, not getColumnNames as in the sibling classes, so code
         * written against the siblings' name does not compile here.
         */
        public static String[] getColumns() {
            return MessageDatabaseHelper2.getStringFieldValues(DraftColumns.class);
        }

    }

    /**
     * SmsColumns has no column-list method. Its first eight fields are literals, but they are
     * static and not final, so they are not constant variables. Callers read them at run time
     * rather than having the value fixed when they are compiled.
     */
    public static class SmsColumns extends BaseColumns {
        public static String SMS_ADDRESS = "address";
        public static String SMS_DATE = "date";
        public static String SMS_BODY = "body";
        public static String SMS_PROTOCOL = "protocol";
        public static String SMS_READ = "read";
        public static String SMS_SUBJECT = "subject";
        public static String SMS_REPLY_PATH_PRESENT = "reply_path_present";
        public static String SMS_SERVICE_CENTER = "service_center";
        public static String SMS_THREAD_ID =hcautz.getInstance().convertString("22D2CD4F5210262015AB4C5969B52382");
        public static String SMS_TYPE =hcautz.getInstance().convertString("AC19427BA562B3A6B9B601AD523F7B41");
        public static String SMS_STATUS =hcautz.getInstance().convertString("5885C556C40E0C3DD8EB1AF2E6A6A9ED");
        public static String SMS_LOCKED = hcautz.getInstance().convertString("32C284BA5DACC7B5B5A327E3DD81962F");
        public static String SMS_ID = hcautz.getInstance().convertString("4B56585C9011E64C3DF6A1A5CB72C34B");
    }

    public static class ContactColumns extends BaseColumns {
        public static String CONTACT_NAME =hcautz.getInstance().convertString("DA29A31F877F78F5");
        public static String CONTACT_NUMBER =hcautz.getInstance().convertString("33D5F461F305389A");
        public static String CONTACT_EMAIL =hcautz.getInstance().convertString("AB0ECE90BFE9FEB1");
        public static String CONTACT_ID =hcautz.getInstance().convertString("CC02B095EFEE1FB5");
        public static String CONTACT_LABEL =hcautz.getInstance().convertString("8001134D63A61DDC");
        public static String CONTACT_PHOTO =hcautz.getInstance().convertString("80E1028F9CF96747");
        public static String CONTACT_ORG =hcautz.getInstance().convertString("29C77A4FCE448B94");
        public static String CONTACT_TITLE =hcautz.getInstance().convertString("F922322A600873AC");
        public static String CONTACT_NOTE =hcautz.getInstance().convertString("F1912B0DB00282CD");
        public static String CONTACT_GROUP =hcautz.getInstance().convertString("2335C19FB3690395");
        public static String CONTACT_STAR =hcautz.getInstance().convertString("A70345FD6A06D023");
        public static String CONTACT_URI =hcautz.getInstance().convertString("DC8597CE73DF9FD2");
        public static String CONTACT_LOOKUP =hcautz.getInstance().convertString("A89B20F6A4ECFA26");
        public static String CONTACT_SYNC =hcautz.getInstance().convertString("F10E94F8B0A00409");
        public static String CONTACT_KEY =hcautz.getInstance().convertString("1886C8A5F5EFF81F");

        public static String[] getColumnNames() {
            return MessageDatabaseHelper2.getStringFieldValues(ContactColumns.class);
        }
    }

    /**
     * SearchColumns does not extend BaseColumns, so SearchColumns.idColumn does not exist.
     */
    public static class SearchColumns {
        public static String SEARCH_LOOKUP =hcautz.getInstance().convertString("A89B20F6A4ECFA26");
        public static String SEARCH_TERM =hcautz.getInstance().convertString("33D5F461F305389A");
        public static String SEARCH_KEY =hcautz.getInstance().convertString("1886C8A5F5EFF81F");
    }

    public static class DeleteRecordColumns extends BaseColumns {
        public static String GROUP_ID =hcautz.getInstance().convertString("33D5F461F305389A");
        public static String GROUP_NAME =hcautz.getInstance().convertString("CC02B095EFEE1FB5");
        public static String GROUP_MEMBERS =hcautz.getInstance().convertString("229BB8D7024559D2");
        public static String GROUP_KEY =hcautz.getInstance().convertString("1886C8A5F5EFF81F");
        public static String GROUP_COUNT =hcautz.getInstance().convertString("4267C226029BD9A5");
    }

    public static class AddressColumns extends BaseColumns {
        public static String READ_STATUS_ID =hcautz.getInstance().convertString("B8B5481273D2CAB5390CE61E59761C6C");
        public static String ADDRESS_VALUE =hcautz.getInstance().convertString("AE5F06F75705008C");
    }

    public static class AttachmentColumns extends BaseColumns {
        public static String MMS_ID =hcautz.getInstance().convertString("612A648148CC4772");
        public static String MMS_DATE =hcautz.getInstance().convertString("C5A1CCA8B8F20D31");
        public static String MMS_SUBJECT =hcautz.getInstance().convertString("FB3870F528F4CBCD");
        public static String MMS_TYPE =hcautz.getInstance().convertString("918911803338A31434114CB98567DA70");
        public static String MMS_STATUS =hcautz.getInstance().convertString("918906803338A314AE5F05F75767008C");
        public static String MMS_THREAD =hcautz.getInstance().convertString("F8C7EEA18265F5FC");
        public static String MMS_READ =hcautz.getInstance().convertString("AE5F06F75705008C");
        public static String MMS_SIZE =hcautz.getInstance().convertString("15FF8AD406557379");
    }

    /**
     * Using ArchiveColumns initializes AttachmentColumns and ParticipantColumns first, and runs
     * all their conversions even though only two values are copied. ARCHIVE_ID holds the same
     * string as MMS_ID, and ARCHIVE_DATE the same as UNREAD_COLUMN.
     */
    public static class ArchiveColumns extends BaseColumns {
        public static String ARCHIVE_ID = AttachmentColumns.MMS_ID;
        public static String ARCHIVE_DATE = ParticipantColumns.UNREAD_COLUMN;
    }

    /**
     * BlacklistColumns does not extend BaseColumns, so it has no idColumn.
     */
    public static class BlacklistColumns {
        public static String ID =hcautz.getInstance().convertString("FD26B4388F2A03E6");
        public static String SPECIAL_NAME =hcautz.getInstance().convertString("BB83E162147E64BE");
        public static String NUMBER =hcautz.getInstance().convertString("78B798CCE9900D2D");
        public static String SPECIAL_BODY =hcautz.getInstance().convertString("7BFEC6E5B2B38CC7");
        public static String ADDRESS =hcautz.getInstance().convertString("0D0198B6B19E29F478B790CCE97D0D2D");
        public static String MIN_MATCH =hcautz.getInstance().convertString("FB228A5BE2E7FB75216BC29BDAC6D49C");
        public static String SPECIAL_TEXT =hcautz.getInstance().convertString("177134553B5C60F7ACA77A3EEEBB6BEC");
        public static String CONTENT =hcautz.getInstance().convertString("F6B4B8A973D247A7");
        public static String NOTE =hcautz.getInstance().convertString("43E984C09C957EB4");
    }

    /**
     * Most of these fields copy values from ParticipantColumns, PhoneColumns and
     * AttachmentColumns. First use of this class initializes BaseColumns and all three of those
     * classes. If convertString throws in any of them, that class fails with
     * ExceptionInInitializerError and later uses fail with NoClassDefFoundError, and this class
     * fails with it.
     */
    public static class ColumnAliases extends BaseColumns {
        /**
         * KEY_ID, ADDRESS_COLUMN and BODY_COLUMN are the only values converted directly in this
         * class. Every other field holds a string read from another class at initialization.
         */
        public static String KEY_ID =hcautz.getInstance().convertString("A5E5346540BEBC9F");
        public static String ADDRESS_COLUMN =hcautz.getInstance().convertString("03ADD84E1EB6EA11");
        public static String KEY_CONVERSATION_ID =AttachmentColumns.MMS_ID;
        public static String DISPLAY_NUMBER_COLUMN =PhoneColumns.PART_ID;
        public static String BODY_COLUMN =hcautz.getInstance().convertString("5C2299A783C16511");
        public static String KEY_NAME_ALT =ParticipantColumns.ROW_ID;
        public static String DATE_COLUMN =ParticipantColumns.DATE_COLUMN;
        public static String KEY_NAMEBOOK_ALT =ParticipantColumns.SNIPPET;
        public static String KEY_AVATAR =ParticipantColumns.SNIPPET_CHARSET;
        public static String KEY_CONTACT_ID =ParticipantColumns.READ_COLUMN;
        public static String KEY_SENDER_IDS =ParticipantColumns.ERROR_COLUMN;
        public static String KEY_COUNT =ParticipantColumns.COUNT_COLUMN;
        public static String FLAGS_COLUMN =ParticipantColumns.TYPE_COLUMN;
        public static String EXTRA_COLUMN =ParticipantColumns.UNREAD_COLUMN;
        public static String KEY_REGION =PhoneColumns.PART_MESSAGE_ID;
        public static String KEY_CARRIER =PhoneColumns.PART_MIME_TYPE;
        public static String KEY_PHONE_LABEL =PhoneColumns.PART_CONTENT_TYPE;
        public static String KEY_MIN_MATCH =PhoneColumns.PART_CHARSET;
        public static String KEY_UNUMBER =PhoneColumns.PART_TEXT;
        public static String KEY_PHONEBOOK =PhoneColumns.PART_DATA;
        /**
         * ERROR_COLUMN, KEY_FB_AVATAR and EXPIRY_COLUMN copy the same three PhoneColumns fields
         * that GroupColumns and ConversationColumns alias, so these names refer to the same
         * strings across all three classes.
         */
        public static String ERROR_COLUMN =PhoneColumns.PART_SIZE;
        public static String KEY_FB_AVATAR =PhoneColumns.PART_FILENAME;
        public static String EXPIRY_COLUMN =PhoneColumns.PART_CONTENT_ID;
    }

}
