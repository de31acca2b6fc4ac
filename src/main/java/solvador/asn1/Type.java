/*
 * Describes an ASN.1 type: its tag byte, its name, and, for CHOICE and constructed types, the
 * component types and names. Both constructors are private, so instances come only from the static
 * make* factories. The OPTIONAL, DEFAULT and size modifiers copy an existing descriptor rather
 * than altering it, so shared TYPE constants can be wrapped freely. Named types are looked up
 * through ASN.
 */
package solvador.asn1;

public class Type
{
	/**
	 * Tag byte as the factories build it: the universal number plus 0x20 for constructed types,
	 * 0xa0 plus the number for explicit tags, the caller's value for implicit tags, and 0 for
	 * CHOICE and defined-by types.
	 */
	protected int tag;
	protected String name;
	protected String definedBy = null;

	/**
	 * Component types for SEQUENCE and SET, in the same order as fieldNames; the single element
	 * type for the OF forms; or the alternatives of a CHOICE.
	 */
	protected Type[] fieldTypes = null;
	protected String[] fieldNames = null;
	protected int minSize = 0;
	protected int maxSize = 0;

	protected Type explicit = null;
	protected Type implicit = null;

	protected boolean constructed = false;
	protected boolean of = false;
	protected boolean optional = false;
	protected boolean ordered = false;

	protected Any defaultValue;

	private static final String TYPE = "Type";

	private Type(int tag, String name)
	{
		this.tag = tag;
		this.name = name;
	}

	/**
	 * Shallow copy: the arrays and wrapped Types are shared with src, so a later change to a
	 * shared array shows in both objects.
	 */
	private Type(Type src)
	{
		this.tag = src.tag;
		this.name = src.name;
		this.definedBy = src.definedBy;
		this.fieldTypes = src.fieldTypes;
		this.fieldNames = src.fieldNames;
		this.minSize = src.minSize;
		this.maxSize = src.maxSize;
		this.explicit = src.explicit;
		this.implicit = src.implicit;
		this.constructed = src.constructed;
		this.of = src.of;
		this.optional = src.optional;
		this.ordered = src.ordered;
		this.defaultValue = src.defaultValue;
	}

	public boolean isMatchingTag(int tag)
	{
		// A CHOICE has no tag of its own, so it matches when any alternative has the tag. Only one
		// level is checked, so an alternative that is itself a CHOICE only matches tag 0.
		if (isChoice())
		{
			for (int i = 0; i < fieldTypes.length; i++)
			{
				if (fieldTypes[i].tag == tag) return true;
			}
			return false;
		}
		else
		{
			return this.tag == tag;
		}
	}

// static functions to construct Type instances

	public static Type makeChoice(String name, Type[] types)
	{
		Type result = new Type(0, name);
		result.fieldTypes = types;
		return result;
	}

	/**
	 * Setting bit 0x20 on the universal number turns SEQUENCE (16) into 0x30 and SET (17) into
	 * 0x31.
	 */
	public static Type makeConstructed(int tag, String name, Type[] fieldTypes, String[] fieldNames)
	{
		// 0x20: constructed flag
		Type result = new Type(0x20 | tag, name);
		result.fieldTypes = fieldTypes;
		result.fieldNames = fieldNames;
		result.constructed = true;
		return result;
	}

	/**
	 * fieldNames stays null here, so get() throws for OF types.
	 */
	public static Type makeConstructedOf(int tag, String name, Type type)
	{
		Type result = new Type(0x20 | tag, name);
		result.fieldTypes = new Type[]{ type };
		result.constructed = true;
		result.of = true;
		return result;
	}

	public static Type makeSequence(String name, Type[] fieldTypes, String[] fieldNames)
	{
		Type result = makeConstructed(16, name, fieldTypes, fieldNames);
		result.ordered = true;
		return result;
	}

	public static Type makeSequenceOf(String name, Type type)
	{
		Type result = makeConstructedOf(16, name, type);
		result.ordered = true;
		return result;
	}

	public static Type makeSet(String name, Type[] fieldTypes, String[] fieldNames)
	{
		return makeConstructed(17, name, fieldTypes, fieldNames);
	}

	public static Type makeSetOf(String name, Type type)
	{
		return makeConstructedOf(17, name, type);
	}

	/**
	 * The default goes on the copy. makeExplicitDefault passes the explicit wrapper, so the
	 * default sits on the wrapper, not on the inner type.
	 */
	public static Type makeDefault(Type core, Any defaultValue)
	{
		Type result = new Type(core);
		result.defaultValue = defaultValue;
		return result;
	}

	public static Type makeDefinedBy(String name, String cls)
	{
		Type result = new Type(0, name);
		result.definedBy = cls;
		return result;
	}

	public static Type makeDefinedByOptional(String name, String cls)
	{
		Type result = makeDefinedBy(name, cls);
		result.optional = true;
		return result;
	}

	/**
	 * Builds a context-specific constructed tag: [0] gives 0xa0 and [3] gives 0xa3. The name comes
	 * from core, so getInstance() looks up the core's name.
	 */
	public static Type makeExplicit(int tag, Type core)
	{
		// 0xa0: context-specific, constructed
		Type result = new Type(0xa0 | tag, core.name);
		result.explicit = core;
		return result;
	}

	public static Type makeExplicitDefault(int tag, Type core, Any defaultValue)
	{
		return makeDefault(makeExplicit(tag, core), defaultValue);
	}

	public static Type makeExplicitOptional(int tag, Type core)
	{
		return makeOptional(makeExplicit(tag, core));
	}

	/**
	 * Unlike makeExplicit, this adds no class or constructed bits, so the caller must pass the
	 * full tag value.
	 */
	public static Type makeImplicit(int tag, Type core)
	{
		Type result = new Type(tag, core.name);
		result.implicit = core;
		return result;
	}

	public static Type makeImplicitOptional(int tag, Type core)
	{
		return makeOptional(makeImplicit(tag, core));
	}

	public static Type makeOptional(Type core)
	{
		Type result = new Type(core);
		result.optional = true;
		return result;
	}

	public static Type makePrimitive(int tag, String name)
	{
		return new Type(tag, name);
	}

	public static Type makeSized(Type core, int min, int max)
	{
		Type result = new Type(core);
		result.minSize = min;
		result.maxSize = max;
		return result;
	}

	/**
	 * values are positional, in fieldNames order, and the first equal name wins. A null
	 * fieldNames, a length mismatch or an unknown name throws IllegalArgumentException.
	 */
	public Any get(Any[] values, String name)
	{
		if (fieldNames == null) throw new IllegalArgumentException("no field names specified for type " + this.name);
		if (values.length != fieldNames.length) throw new IllegalArgumentException("number of values doesn't match number of fields for type " + this.name);
		for (int i = 0; i < fieldNames.length; i++)
		{
			if (fieldNames[i].equals(name)) return values[i];
		}
		throw new IllegalArgumentException("no field called " + name + " found in type " + this.name);
	}

	public int getTag()
	{
		return tag;
	}

	public String getName()
	{
		return name;
	}

	public String getDefinedBy()
	{
		return definedBy;
	}

	public Any getDefault()
	{
		return defaultValue;
	}

	public Type[] getTypes()
	{
		return fieldTypes;
	}

	public Type getExplicit()
	{
		return explicit;
	}

	public Type getImplicit()
	{
		return implicit;
	}

// helper functions to instantiate objects of this type

	public Any getInstance() throws NoSuchTypeException
	{
		return getInstance(this.name);
	}

	public boolean hasDefault()
	{
		return defaultValue != null;
	}

	public boolean isChoice()
	{
		// CHOICE and the constructed types both set fieldTypes; only the constructed flag tells
		// them apart.
		return fieldTypes != null && !constructed;
	}

	public boolean isConstructed()
	{
		return constructed;
	}

	public boolean isDefinedBy()
	{
		return definedBy != null;
	}

	public boolean isExplicit()
	{
		return explicit != null;
	}

	public boolean isImplicit()
	{
		return implicit != null;
	}

	public boolean isOf()
	{
		return of;
	}

	public boolean isOptional()
	{
		return optional;
	}

	public boolean isOrdered()
	{
		return ordered;
	}

	public String toString()
	{
		return "Type " + name;
	}

	public static Class getClass(String name) throws NoSuchTypeException
	{
		return ASN.getClass(TYPE, name, null);
	}

	public static Class getClass(String name, String module) throws NoSuchTypeException, NoSuchModuleException
	{
		return ASN.getClass(TYPE, name, ASN.getModule(module));
	}

	/**
	 * These pass the category "Type" with a null module. The two-argument forms resolve the module
	 * first, which can throw NoSuchModuleException.
	 */
	public static Any getInstance(String name) throws NoSuchTypeException
	{
		return ASN.getInstance(TYPE, name, null);
	}

	public static Any getInstance(String name, String module) throws NoSuchTypeException, NoSuchModuleException
	{
		return ASN.getInstance(TYPE, name, ASN.getModule(module));
	}
}
