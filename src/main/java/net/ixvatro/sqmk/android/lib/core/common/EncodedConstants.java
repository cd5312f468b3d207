/*
 * Holds string values that appear in the source only as hex literals and are turned into text at
 * run time by NativeBridge.decode. Every field is public static final and set by its own
 * initializer. The first access to any field runs all 62 decode calls, in declaration order, as
 * part of class initialization. Callers only read the fields; no method here takes input or
 * changes state afterwards.
 */
package net.ixvatro.sqmk.android.lib.core.common;

import jp.serialgames.ndk.NativeBridge;

/**
 * 難読化対象文字列を格納するクラス.
 */
public class EncodedConstants {

    /**
     * This initializer runs before all the others. If decode throws here or in any later
     * initializer, class initialization fails with ExceptionInInitializerError and the remaining
     * fields are never assigned. Every later use of the class then fails with
     * NoClassDefFoundError.
     */
    public static final String KEY_VERSION = NativeBridge.decode("31A206EA4C8E5CFE6C6E7CD9252EB69E24A0F080A3EE0000001A");

    /**
     * These values come from a method call, so they are not compile-time constants. Other classes
     * read them through this class at run time rather than getting an inlined copy. They also
     * cannot be used as switch case labels or annotation values.
     */
    public static final String KEY_RESULT_CODE = NativeBridge.decode("64B577BA5B8B1B9B7BAB3BBBF418AAB12DBE8E8CD000047B767D00000030");

    /**
     * Any change to a literal's digits changes the argument decode receives, so the hex text must
     * be kept exactly as written. Renaming a field has no effect on its value.
     */
    public static final String KEY_STATUS_TEXT = NativeBridge.decode("030740A53D6A4B6A5A8A6A9A7ACA8BEA9AEA66756E6FB32EB6DCA60000000036");

    public static final String KEY_SIGNATURE = NativeBridge.decode("316311CC37E738F339F29AE289F46C850003B335872E00000024");

    public static final String KEY_ERROR_CODE = NativeBridge.decode("13BCE08E2BC04F79B39C4DFDFE8E06F925700067FD58107B457800000028");

    /**
     * Nothing here checks the decoded results, so each field holds exactly what decode returned
     * for its literal.
     */
    public static final String KEY_SERVER_URL = NativeBridge.decode("89189999828C698F00017FF588A0199500000016");

    public static final String KEY_TIMEOUT = NativeBridge.decode("464EC81EA4D114E19D360000147774819490C4A0EEC49BC10000002A");

    public static final String KEY_TOKEN = NativeBridge.decode("20D8A06E2EC62FDD30DD31C232D833D834DF4E16A060E0510000002A");

    public static final String KEY_APP_KEY = NativeBridge.decode("EC8A92AC4C5AE394D11B0C79E438AD67B15026AA049F9794090EA17AD769");

    public static final String KEY_EVENT = NativeBridge.decode("30FCFC3EFBCB01C37C4079057C000649354A444B504C4A4D14B938FE0000002E");

    /**
     * Decoded strings are produced at run time, so compare them with equals rather than ==.
     * Nothing here guarantees that a decoded value is the same object as an equal string held
     * elsewhere.
     */
    public static final String EVENT_NONE = NativeBridge.decode("EC0ECC8EE1DC27E8A0D5C8610003DCA9DDC9DEC70D9F0D8A0000002E");

    public static final String KEY_DATE = NativeBridge.decode("AEA4040F07FE7AFF19000E0116020D031A04F305F206EB07EC08EAD30B5ECE1AE9BD61A554BC82B1CB6200000034");

    /**
     * The names encodedConstant13 through encodedConstant17 also exist in UrlBuilder as separate
     * fields with their own literals. Code that statically imports both classes must qualify these
     * names by class.
     */
    public static final String encodedConstant13 = NativeBridge.decode("9BE468D0AE3DBFBDCECAB5FC5BA0002D692D7E1D486F516D00000030");

    /**
     * The numbered fields continue the count from the twelve named fields above, so
     * encodedConstantN is the Nth field of the class. A field added at the end would follow as
     * encodedConstant63.
     */
    public static final String encodedConstant14 = NativeBridge.decode("56874A61900037705786379757A7A7B6A7C657D6F7E69161B000608200000020");

    public static final String encodedConstant15 = NativeBridge.decode("203028F1A33E5AC515D5D52A184A100043081673B17F0000001C");

    public static final String encodedConstant16 = NativeBridge.decode("EFD32101001883A89588A498B4F8DCC5C21500000022");

    public static final String encodedConstant17 = NativeBridge.decode("89701920880DC3340001845D85321846E2BA00000018");

    public static final String encodedConstant18 = NativeBridge.decode("304B8A909B10003650F667C67646860697F6A786B636C2469BB3924D00000026");

    public static final String encodedConstant19 = NativeBridge.decode("734AEDB4923F8A9B41A40007D8C1D9AEDAB5DBF5DCA4DDB3DEB3DFA0E0BCE1B8E2A7AC78E172F1E37A8100000046");

    public static final String encodedConstant20 = NativeBridge.decode("20E64BC69E5CFE6D26755DC3E74F30003E0B8E1DBE2C3F2E032C00000028");

    public static final String encodedConstant21 = NativeBridge.decode("629402A7691B9076E1EFB7B3B000386CA87BB88A389A48AA08BBB8CB28DA48EA0B98AF9A00000028");

    public static final String encodedConstant22 = NativeBridge.decode("C8315880C443C552C652C75AC853C95DCA32CB34CC30CD2F6EF472F70002C137FC42843800000042");

    public static final String encodedConstant23 = NativeBridge.decode("20D57899ADAA0001280829642A792B7F22DC96DD0000001E");

    public static final String encodedConstant24 = NativeBridge.decode("DF9ECCFDE8EFF8DFEA5D2F70002FAF8FB8BFACC9B9DF00000020");

    /**
     * All these calls run together on first access, so the whole cost of initialization falls on
     * whichever thread first touches the class. The JVM makes any other thread that touches the
     * class meanwhile wait until initialization finishes, and each initializer runs only once.
     */
    public static final String encodedConstant25 = NativeBridge.decode("202FD8CCA2EB92FAF30A431AACC35FB58020C02000000020");

    public static final String encodedConstant26 = NativeBridge.decode("9B5DFB3296036613E622FBC5DBE9DE06100003257E1500000016");

    public static final String encodedConstant27 = NativeBridge.decode("759FDE27CA4D34CE000273AF74C575C176D677D59728AD180000001A");

    public static final String encodedConstant28 = NativeBridge.decode("757312700006ABC5ACB0ADA2AEBA96DCA11F566FA9D82BC1B2B100000022");

    public static final String encodedConstant29 = NativeBridge.decode("B9DDF8FDAAE4D2CD0A0002FBD5FCA0FD6BAAFFDE00000016");

    public static final String encodedConstant30 = NativeBridge.decode("64BB95D57D7D8D9D9CE2BAB0D758A6C080D0D3BD00000026");

    public static final String encodedConstant31 = NativeBridge.decode("B91A86FB419ED1AF11BF61CCE1DD5DD938559000129177990000001A");

    public static final String encodedConstant32 = NativeBridge.decode("B9CEC8CFA2FD0001B5B8B6DAB7C8B8D2B9DBBAD55BAB4C4A0000001A");

    public static final String encodedConstant33 = NativeBridge.decode("EF3FE5F04A0002CC53CD37CE20CFA26436FC00000016");

    public static final String encodedConstant34 = NativeBridge.decode("FDD20CE3EC0FE710EB416F000109850AEE0BEE0C1F4B605D00000026");

    public static final String encodedConstant35 = NativeBridge.decode("31A461523B073C123D1C3E063F0C4007410B7C81917EF070906200000024");

    public static final String encodedConstant36 = NativeBridge.decode("13964202002B56EB60CB700B81EB91BBA1DBB005658D8F160000002A");

    public static final String encodedConstant37 = NativeBridge.decode("02020E27CB7FCCF2CDECCEE7CFF013F8F6B6200200000022");

    public static final String encodedConstant38 = NativeBridge.decode("A9030889B1B8C0F8D188E198F01901A15F2000186648704881389951C34800000032");

    public static final String encodedConstant39 = NativeBridge.decode("3169B10F37D038C739C73ADC3BC63CC23DC5CB28C0F080E100000018");

    public static final String encodedConstant40 = NativeBridge.decode("A9521822B502C4D2D4A2E48EB950001241C25712668272E28532B914641200000024");

    public static final String encodedConstant41 = NativeBridge.decode("9BFA88C2AC2100033CD33DA73EA13FB740A341AD42AA94090E3000000020");

    public static final String encodedConstant42 = NativeBridge.decode("9BB9B59E7ED6CDB6F098E0005D68DD7EAD8EED9E4DAF1426587700000030");

    public static final String encodedConstant43 = NativeBridge.decode("1011010B01B57DB610B71AB8F7B93FD2C9D000000014");

    public static final String encodedConstant44 = NativeBridge.decode("21703CC5F74C99041AB2A000269B26ADE6BD16CC66DC56ED66FDF70DC71DB6B702BD00000038");

    public static final String encodedConstant45 = NativeBridge.decode("46C2026E00DC318CA65B0003486E49014A13C44B218000000026");

    public static final String encodedConstant46 = NativeBridge.decode("4649B69F45D746D547C948D0F3D256B372317BF98873F090508500000028");

    public static final String encodedConstant47 = NativeBridge.decode("9BF75894AE7D4370001957D960B971B988EE91F900000022");

    public static final String encodedConstant48 = NativeBridge.decode("A8BCE83EACEABE5F0001A487A5FBA6E0A7FEA8EEA9E26A0AFE7C00000032");

    public static final String encodedConstant49 = NativeBridge.decode("CE220C03E2100220F2306B59DB4DD00021E5FE614F630000001A");

    public static final String encodedConstant50 = NativeBridge.decode("BA9FED2ACEB2DD52ED32FCED5430B020E15200000012");

    public static final String encodedConstant51 = NativeBridge.decode("9B8751B4386AE87AE88B1685B95FC803B00093C8F4CD00000018");

    public static final String encodedConstant52 = NativeBridge.decode("13E203931F011EC5000119601A0F1B071C14D1BDD0A20000001E");

    public static final String encodedConstant53 = NativeBridge.decode("02313E06C34073510360837134ACA0007133023600000016");

    public static final String encodedConstant54 = NativeBridge.decode("A8E2020D01E939EA4EEB52EC48ED51EE751B0AE000000026");

    public static final String encodedConstant55 = NativeBridge.decode("DFFA89CCB7F1B85CE7F9E957FC000537A938C739BCFE437A0000001E");

    public static final String encodedConstant56 = NativeBridge.decode("13020002262ED639C648A6583669D679B688069803CD98A8C7C300000030");

    public static final String encodedConstant57 = NativeBridge.decode("57C204C66C5C7C5D048902C0002C0A4C1D3C2C3C3D5C940D0B0C0000001A");

    public static final String encodedConstant58 = NativeBridge.decode("9B89BBC999A3796B000193D494A795B396A4F9D78BC30000001C");

    public static final String encodedConstant59 = NativeBridge.decode("C99728D2D96DE98DF97E09E2F31369278DC4719CB53BCEF1BEDB4640848E9F8000AD8F3D992DA9CD8B99DA9D00000040");

    public static final String encodedConstant60 = NativeBridge.decode("645FD4EE66DE67C1B620000161A762DA63CCE624AD190000002A");

    public static final String encodedConstant61 = NativeBridge.decode("65A304F87AAF8AEF9BBFABD7A480001F1C0F2B6F3AAF4AAF65ABF0AF0000001E");

    /**
     * This is the last initializer. Other threads see the class as ready only after this one
     * completes, because a class becomes usable to them only when its whole static initialization
     * is done.
     */
    public static final String encodedConstant62 = NativeBridge.decode("A82209FDB4FFC57FD4FFE488BF0F6AE5C7A0E000B36F00000016");
}
