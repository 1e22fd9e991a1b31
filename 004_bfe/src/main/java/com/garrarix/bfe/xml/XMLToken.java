package com.garrarix.bfe.xml;

/** Токены языка. */
//      XML token.
public class XMLToken {
    /** Неправильный токен */
    public  static final int INVALID      = -1;
    /** Открывающая скобка Открывающий тег */
    public  static final int TAGSTART     = 0;
    /** Закрывающаяя скобка Заключительный открывающий тег */
    public  static final int TAGEND       = 1;
    /** Началь закрывающего тега "</" */
    public  static final int TAGSTARTCLOSE = 2;
    /** Конец пустого элемента "/>" */
    public  static final int TAGENDEMPTY  = 3;
    /** Одно слово - имя элемента */
    public  static final int ELTNAME      = 4;
    /** Строка - значение элемента */
    public  static final int ELTVALUE     = 5;
    /** Атрибут */
    public  static final int ATTRNAME     = 6;
    /** Константа-значение атрибута */
    public  static final int ATTRVALUE    = 7;
    /** Знак присваивания */
    public  static final int ASSIGN       = 8;
    /** Секция CDATA */
    public  static final int CDATA        = 9;
    /** Комментарий */
    public  static final int COMMENT      = 10;
    /** Конец. */
    public  static final int EOF          = -2;

    /**
     * Holds constants only, so no instances are made.
     */
    private XMLToken() { }

    /**
     * Display text for "expected" messages only; it is not what the tokenizer matches.
     */
    public static final String getName(int type) {
        switch (type) {
            case COMMENT      : return "<!--";
            case CDATA        : return "<![CDATA[";
            case ASSIGN       : return "=";
            case ATTRVALUE    : return "Attribute value";
            case ATTRNAME     : return "Attribute name";
            case ELTVALUE     : return "Element value";
            case ELTNAME      : return "Element name";
            case TAGENDEMPTY  : return "/>";
            case TAGSTARTCLOSE: return "</";
            case TAGEND       : return ">";
            case TAGSTART     : return "<";
            case INVALID      : return "INVALID";
            case EOF          : return "EOF";
        }
        // A value with no constant gets this text rather than an exception.
        return "UNKNOWN TOKEN";
    }
}
