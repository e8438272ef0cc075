/*
 * Provides twenty integer mode constants and fifty-six string keys for the vcard package. The
 * first forty-nine keys come from calls to hcautz.getInstance().a1 during static initialization,
 * and the last seven reuse earlier keys. The class is never instantiated, and every value is fixed
 * once initialization finishes except counter.
 */
package com.velrodex.sms.vcard;

import com.velrodex.nextsms.views.hcautz;

/**
 * Holds integer constants and string keys decoded at class load time.
 */
class SettingKeys {
    /**
     * Each modeN equals N, from 1 through 20. These are constant variables, so callers get them
     * inlined, and reading one does not trigger this class's initialization or any a1 call.
     */
    public static final int mode1 = 1;
    public static final int mode2 = 2;
    public static final int mode3 = 3;
    public static final int mode4 = 4;
    public static final int mode5 = 5;
    public static final int mode6 = 6;
    public static final int mode7 = 7;
    public static final int mode8 = 8;
    public static final int mode9 = 9;
    public static final int mode10 = 10;
    public static final int mode11 = 11;
    public static final int mode12 = 12;
    public static final int mode13 = 13;
    public static final int mode14 = 14;
    public static final int mode15 = 15;
    public static final int mode16 = 16;
    public static final int mode17 = 17;
    public static final int mode18 = 18;
    public static final int mode19 = 19;
    public static final int mode20 = 20;

    /**
     * The keys are not compile-time constants, so they are assigned in textual order on first
     * active use of the class, with one a1 call each for key1 through key49. If any call throws,
     * initialization fails with ExceptionInInitializerError, and later uses of the class fail as
     * well.
     */
    public static final String key1 = hcautz.getInstance().a1("935978638C6C5F38");
    public static final String key2 = hcautz.getInstance().a1("93E2FB006DAA8DD6");
    public static final String key3 = hcautz.getInstance().a1("E0CCA58A0DB44CFA");
    public static final String key4 = hcautz.getInstance().a1("81964185A60EB68C");
    public static final String key5 = hcautz.getInstance().a1("077D42E932D42FD5");
    public static final String key6 = hcautz.getInstance().a1("15171E59C2084DCB");
    public static final String key7 = hcautz.getInstance().a1("81F36660B12FCA4D");
    public static final String key8 = hcautz.getInstance().a1("DE7F86A62BA453A5");
    /**
     * The literals passed to a1 are 16, 32 or 48 characters long. What each key finally holds
     * depends entirely on a1's result.
     */
    public static final String key9 = hcautz.getInstance().a1("609341DEC3BC53B3A6907E0EED52EEA3");
    public static final String key10 = hcautz.getInstance().a1("47C6CD3246FFD0F440970C5D0C974D5F");
    public static final String key11 = hcautz.getInstance().a1("47C6653246FFD0F4325307552E89FCFAA2CDE3AF56977BC5");
    public static final String key12 = hcautz.getInstance().a1("6093F4DEC3BC53B3F6C14DB50C5234B1");
    public static final String key13 = hcautz.getInstance().a1("D06757E25212BC88");
    public static final String key14 = hcautz.getInstance().a1("DA3805F044E23A42");
    public static final String key15 = hcautz.getInstance().a1("DD22C5617BD445A3");
    public static final String key16 = hcautz.getInstance().a1("2C02EC42256B252F");
    public static final String key17 = hcautz.getInstance().a1("065C387054519883");
    public static final String key18 = hcautz.getInstance().a1("C67FB48A444CA09D");
    public static final String key19 = hcautz.getInstance().a1("3046182E358C67E0");
    public static final String key20 = hcautz.getInstance().a1("BD5D2DD6A1E813CC");
    public static final String key21 = hcautz.getInstance().a1("005B7483176A1AB8");
    public static final String key22 = hcautz.getInstance().a1("CB6DEE91F0884F09");
    public static final String key23 = hcautz.getInstance().a1("6CF59C96756EFD9D");
    public static final String key24 = hcautz.getInstance().a1("6DE4CEA0BCEAC446");
    public static final String key25 = hcautz.getInstance().a1("9C98493ACF52914C");
    public static final String key26 = hcautz.getInstance().a1("19B8815C7D93E6B9");
    public static final String key27 = hcautz.getInstance().a1("48E3C6AFC3DD555D");
    public static final String key28 = hcautz.getInstance().a1("127F86FF43BAB247");
    public static final String key29 = hcautz.getInstance().a1("27225E053C17B8EF7390748E07E36B81");
    public static final String key30 = hcautz.getInstance().a1("CFC0B78615D33BD7");
    public static final String key31 = hcautz.getInstance().a1("80BB8AD8AB70D85E");
    public static final String key32 = hcautz.getInstance().a1("5822BACAF8883B94");
    public static final String key33 = hcautz.getInstance().a1("EBA6049C849A05965E95B5F970DF3FD9");
    public static final String key34 = hcautz.getInstance().a1("A846F83050DF56C9");
    /**
     * counter is the only non-final field. It starts at 0 and is shared by every user of the
     * class, and its place among the key initializers does not affect its value.
     */
    public static int counter = 0;

    public static final String key35 = hcautz.getInstance().a1("6CB7F99422CB3A87");
    public static final String key36 = hcautz.getInstance().a1("8DED0F7CC707ADB9");
    public static final String key37 = hcautz.getInstance().a1("064B0CB1F98AB010");
    public static final String key38 = hcautz.getInstance().a1("143BC3E81591849D");
    public static final String key39 = hcautz.getInstance().a1("D6580EDDB661FBA0");
    public static final String key40 = hcautz.getInstance().a1("961D6DD1D99DF984");
    public static final String key41 = hcautz.getInstance().a1("435B4D9A6DD118C5");
    public static final String key42 = hcautz.getInstance().a1("BE57FEEAB46F53CA");
    public static final String key43 = hcautz.getInstance().a1("5435F42BFB6FA7A6");
    public static final String key44 = hcautz.getInstance().a1("29A09FE04D59D4B2");
    public static final String key45 = hcautz.getInstance().a1("2B4722744DB95CE0");
    public static final String key46 = hcautz.getInstance().a1("354CA2B4B6CF7804");


    public static final String key47 = hcautz.getInstance().a1("327205CC205ADCC7");
    public static final String key48 = hcautz.getInstance().a1("0A7C697FF5C3AD9F");
    public static final String key49 = hcautz.getInstance().a1("9BE8DE1C91CD9506");
    /**
     * key50 through key56 copy key38 through key44 without calling a1 again, so each pair holds
     * the same reference. They must stay below their sources, because a simple-name forward
     * reference in a static initializer does not compile.
     */
    public static final String key50 = key38;
    public static final String key51 = key39;
    public static final String key52 = key40;
    public static final String key53 = key41;
    public static final String key54 = key42;
    public static final String key55 = key43;
    public static final String key56 = key44;



    /**
     * The private constructor blocks instantiation. Because the class itself is package-private,
     * its public constants are reachable only from com.velrodex.sms.vcard.
     */
    private SettingKeys() {
    }
}
