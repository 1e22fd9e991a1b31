/*
 * Wraps four fixed queries over the tables ttaad110, ttaad200 and ttaad100, each filtered on
 * _compnr = 0 and one named parameter, so callers can fetch Languages, UserData or Companies
 * objects. The static initializer builds one query spec per query when the class loads, giving
 * each its text, return class and parameter binding. Each query has a direct method, which runs
 * the spec and returns a cast object or an iterator, and an add* method, which queues the same
 * spec through addBaanSqlQuery. retrieveMetadata describes all eight methods on first call and
 * caches the result, with adapters that point at the same static specs.
 */
package com.garrarix.bfe.boi;

import com.garrarix.b3.boi1.BoiApplicationException;
import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BusinessObjectManager;
import com.garrarix.b3.boi1.Iterator;
import com.garrarix.b3.boi1.metadata.IIteratorMetadata;
import com.garrarix.b3.boi1.metadata.IManagerMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;

public class UserDataManager extends BusinessObjectManager {
   /**
    * Holds UserData, Languages and Companies in that order, unlike the Languages, UserData,
    * Companies order used in the metadata's class-name list.
    */
   private static final Class[] s_businessObjectClasses;
   private static final BusinessObjectManager.BaanSqlQuerySpec s_bsq_showLanguage;
   private static final BusinessObjectManager.BaanSqlQuerySpec s_bsq_showUserData;
   private static final BusinessObjectManager.BaanSqlQuerySpec s_bsq_showCompany;
   private static final BusinessObjectManager.BaanSqlQuerySpec s_bsq_listCompaniesByPkgCombination;
   /**
    * Stays null until the first retrieveMetadata call builds it; the static initializer also sets
    * it to null after the specs exist.
    */
   private static IManagerMetadata s_metadata;
   // lazily resolved class references
   private static Class userDataManagerClass;
   /**
    * Class caches filled on first use through loadClass; the static initializer fills
    * userDataClass, languagesClass and companiesClass, and retrieveMetadata fills
    * userDataManagerClass.
    */
   private static Class userDataClass;
   private static Class languagesClass;
   private static Class companiesClass;

   /**
    * Calls initializeClass on each of the three object classes before handing out the shared
    * array, which is returned as is, not copied.
    */
   protected final Class[] getBusinessObjectClasses() {
      UserData.initializeClass();
      Languages.initializeClass();
      Companies.initializeClass();
      return s_businessObjectClasses;
   }

   public Companies showCompany(short company) throws BoiException, BoiApplicationException {
      // The short becomes its decimal text, e.g. company 100 gives the single argument "100",
      // bound to :company, which the spec declares as i2.
      String[] args = new String[]{String.valueOf(company)};
      // The cast to Companies matches the return class given to s_bsq_showCompany.
      return (Companies)this.baanSqlQueryBusinessObject(s_bsq_showCompany, args);
   }

   /**
    * Uses the same spec and argument as showCompany, but hands them to addBaanSqlQuery rather than
    * running the query here.
    */
   public void addShowCompany(short company) throws IllegalStateException {
      String[] args = new String[]{String.valueOf(company)};
      this.addBaanSqlQuery(s_bsq_showCompany, args);
   }

   public UserDataManager() throws BoiException {
   }

   public UserDataManager(String first, String second) throws BoiException {
      super(first, second);
   }

   public Iterator listCompaniesByPkgCombination(String pkgCombination) throws BoiException {
      // String.valueOf on a String returns it unchanged, but a null pkgCombination becomes the
      // four-letter text "null" instead of failing.
      String[] args = new String[]{String.valueOf(pkgCombination)};
      // Returns an iterator rather than one object, since several companies can match the same
      // pacc value.
      return this.baanSqlQueryIterator(s_bsq_listCompaniesByPkgCombination, args);
   }

   public static IManagerMetadata retrieveMetadata() {
      // The metadata is built once; later calls return the cached object.
      if (s_metadata == null) {
         // Eight slots, one show/list method and its add* twin for each of the four queries.
         IMethodMetadata[] methods = new IMethodMetadata[8];
         String[] objectClassNames = new String[3];
         IMetadataFactory factory = BusinessObjectManager.getMetadataFactory();
         IParameterMetadata[] languageParams = new IParameterMetadata[1];
         // Maps the Java type java.lang.String to the type name "string", the same name used in
         // the query parameter specs.
         IPrimalObjectMetadata primal = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
         languageParams[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "language", primal, null);
         IParameterMetadata result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "Languages", "com.garrarix.bfe.boi.Languages", null);
         // The first adapter argument follows a fixed pattern here: 0 for methods returning one
         // object, 1 for the iterator method, 2 for every add* method.
         methods[0] = factory.createMethodMetadata("showLanguage", languageParams, result, BusinessObjectManager.createBsqMethodAdapter(0, s_bsq_showLanguage, userDataManagerClass != null ? userDataManagerClass : (userDataManagerClass = loadClass("com.garrarix.bfe.boi.UserDataManager")), languageParams, result, 1), null);
         // The add* method declares no return metadata, yet its adapter still receives the result
         // description of its twin.
         methods[1] = factory.createMethodMetadata("addShowLanguage", languageParams, null, BusinessObjectManager.createBsqMethodAdapter(2, s_bsq_showLanguage, userDataManagerClass != null ? userDataManagerClass : (userDataManagerClass = loadClass("com.garrarix.bfe.boi.UserDataManager")), languageParams, result, 1), null);
         IParameterMetadata[] userParams = new IParameterMetadata[1];
         // A new primal object and parameter array are made per query instead of reusing the ones
         // built for showLanguage.
         primal = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
         userParams[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "user", primal, null);
         result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "UserData", "com.garrarix.bfe.boi.UserData", null);
         methods[2] = factory.createMethodMetadata("showUserData", userParams, result, BusinessObjectManager.createBsqMethodAdapter(0, s_bsq_showUserData, userDataManagerClass != null ? userDataManagerClass : (userDataManagerClass = loadClass("com.garrarix.bfe.boi.UserDataManager")), userParams, result, 1), null);
         methods[3] = factory.createMethodMetadata("addShowUserData", userParams, null, BusinessObjectManager.createBsqMethodAdapter(2, s_bsq_showUserData, userDataManagerClass != null ? userDataManagerClass : (userDataManagerClass = loadClass("com.garrarix.bfe.boi.UserDataManager")), userParams, result, 1), null);
         IParameterMetadata[] companyParams = new IParameterMetadata[1];
         // The short parameter maps to "i2", matching the type given to the company parameter in
         // s_bsq_showCompany.
         primal = factory.createPrimalObjectMetadata("short", "i2", null);
         companyParams[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "company", primal, null);
         result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "Companies", "com.garrarix.bfe.boi.Companies", null);
         methods[4] = factory.createMethodMetadata("showCompany", companyParams, result, BusinessObjectManager.createBsqMethodAdapter(0, s_bsq_showCompany, userDataManagerClass != null ? userDataManagerClass : (userDataManagerClass = loadClass("com.garrarix.bfe.boi.UserDataManager")), companyParams, result, 1), null);
         methods[5] = factory.createMethodMetadata("addShowCompany", companyParams, null, BusinessObjectManager.createBsqMethodAdapter(2, s_bsq_showCompany, userDataManagerClass != null ? userDataManagerClass : (userDataManagerClass = loadClass("com.garrarix.bfe.boi.UserDataManager")), companyParams, result, 1), null);
         IParameterMetadata[] pkgParams = new IParameterMetadata[1];
         primal = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
         pkgParams[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "pkgCombination", primal, null);
         // The iterator metadata names Companies as its element class, so the list method's output
         // is described as a sequence, not a single object.
         IIteratorMetadata iteratorMetadata = factory.createIteratorMetadata("com.garrarix.bfe.boi.Companies", null);
         IParameterMetadata iteratorResult = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "Companies", iteratorMetadata, null);
         methods[6] = factory.createMethodMetadata("listCompaniesByPkgCombination", pkgParams, iteratorResult, BusinessObjectManager.createBsqMethodAdapter(1, s_bsq_listCompaniesByPkgCombination, userDataManagerClass != null ? userDataManagerClass : (userDataManagerClass = loadClass("com.garrarix.bfe.boi.UserDataManager")), pkgParams, iteratorResult, 1), null);
         // Shares pkgParams and iteratorResult with listCompaniesByPkgCombination, so both entries
         // describe the same input and element type.
         methods[7] = factory.createMethodMetadata("addListCompaniesByPkgCombination", pkgParams, null, BusinessObjectManager.createBsqMethodAdapter(2, s_bsq_listCompaniesByPkgCombination, userDataManagerClass != null ? userDataManagerClass : (userDataManagerClass = loadClass("com.garrarix.bfe.boi.UserDataManager")), pkgParams, iteratorResult, 1), null);
         objectClassNames[0] = "com.garrarix.bfe.boi.Languages";
         objectClassNames[1] = "com.garrarix.bfe.boi.UserData";
         objectClassNames[2] = "com.garrarix.bfe.boi.Companies";
         // Ties the method list and the three object class names to this manager's class name and
         // stores the result for later calls.
         s_metadata = factory.createManagerMetadata("com.garrarix.bfe.boi.UserDataManager", methods, objectClassNames, null);
      }

      return s_metadata;
   }

   public Languages showLanguage(String language) throws BoiException, BoiApplicationException {
      String[] args = new String[]{String.valueOf(language)};
      // A null language becomes "null" through String.valueOf before it reaches the query.
      return (Languages)this.baanSqlQueryBusinessObject(s_bsq_showLanguage, args);
   }

   public void addShowLanguage(String language) throws IllegalStateException {
      String[] args = new String[]{String.valueOf(language)};
      this.addBaanSqlQuery(s_bsq_showLanguage, args);
   }

   /**
    * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so a missing class
    * fails the static initializer or metadata build with an Error; only the message is kept, not
    * the original exception as cause.
    */
   private static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   public UserData showUserData(String user) throws BoiException, BoiApplicationException {
      String[] args = new String[]{String.valueOf(user)};
      // The result is cast to UserData, the return class given to s_bsq_showUserData.
      return (UserData)this.baanSqlQueryBusinessObject(s_bsq_showUserData, args);
   }

   public void addShowUserData(String user) throws IllegalStateException {
      String[] args = new String[]{String.valueOf(user)};
      // Queues the showUserData query with the same single argument instead of running it now.
      this.addBaanSqlQuery(s_bsq_showUserData, args);
   }

   public void addListCompaniesByPkgCombination(String pkgCombination) throws IllegalStateException {
      String[] args = new String[]{String.valueOf(pkgCombination)};
      // Queues the list query; its rows are not read here.
      this.addBaanSqlQuery(s_bsq_listCompaniesByPkgCombination, args);
   }

   static {
      // Static fields without initializers start as null, so each conditional here calls loadClass
      // and stores the loaded class for the later specs.
      s_businessObjectClasses = new Class[]{
         userDataClass != null ? userDataClass : (userDataClass = loadClass("com.garrarix.bfe.boi.UserData")),
         languagesClass != null ? languagesClass : (languagesClass = loadClass("com.garrarix.bfe.boi.Languages")),
         companiesClass != null ? companiesClass : (companiesClass = loadClass("com.garrarix.bfe.boi.Companies"))};
      // Builds the return type spec from the Languages class now cached in languagesClass.
      BaanSqlQueryReturnTypeSpec returnTypeSpec = new BaanSqlQueryReturnTypeSpec(languagesClass != null ? languagesClass : (languagesClass = loadClass("com.garrarix.bfe.boi.Languages")));
      // Every query fixes _compnr to 0 and takes one named placeholder, here :language.
      s_bsq_showLanguage = new BusinessObjectManager.BaanSqlQuerySpec("select ttaad110.* from ttaad110 where ttaad110._compnr = 0 and ttaad110.clan = :language", "showLanguage", null, returnTypeSpec);
      BaanSqlQueryParameterSpec[] parameterSpecs = new BaanSqlQueryParameterSpec[1];
      // The parameter name matches the :language placeholder and ties it to column ttaad110.clan
      // with type "string".
      parameterSpecs[0] = new BaanSqlQueryParameterSpec("language", "string", "ttaad110.clan");
      s_bsq_showLanguage.setParameters(parameterSpecs);
      // returnTypeSpec and parameterSpecs are reassigned for each query, so each spec gets its own
      // objects.
      returnTypeSpec = new BaanSqlQueryReturnTypeSpec(userDataClass != null ? userDataClass : (userDataClass = loadClass("com.garrarix.bfe.boi.UserData")));
      s_bsq_showUserData = new BusinessObjectManager.BaanSqlQuerySpec("select ttaad200.* from ttaad200 where ttaad200._compnr = 0 and ttaad200.user = :user", "showUserData", null, returnTypeSpec);
      parameterSpecs = new BaanSqlQueryParameterSpec[1];
      parameterSpecs[0] = new BaanSqlQueryParameterSpec("user", "string", "ttaad200.user");
      s_bsq_showUserData.setParameters(parameterSpecs);
      returnTypeSpec = new BaanSqlQueryReturnTypeSpec(companiesClass != null ? companiesClass : (companiesClass = loadClass("com.garrarix.bfe.boi.Companies")));
      s_bsq_showCompany = new BusinessObjectManager.BaanSqlQuerySpec("select ttaad100.* from ttaad100 where ttaad100._compnr = 0 and ttaad100.comp = :company", "showCompany", null, returnTypeSpec);
      parameterSpecs = new BaanSqlQueryParameterSpec[1];
      // The company parameter is declared as i2, matching the short taken by showCompany and the
      // metadata built in retrieveMetadata.
      parameterSpecs[0] = new BaanSqlQueryParameterSpec("company", "i2", "ttaad100.comp");
      s_bsq_showCompany.setParameters(parameterSpecs);
      // A fresh return type spec for Companies is built rather than reusing the one made for
      // showCompany.
      returnTypeSpec = new BaanSqlQueryReturnTypeSpec(companiesClass != null ? companiesClass : (companiesClass = loadClass("com.garrarix.bfe.boi.Companies")));
      s_bsq_listCompaniesByPkgCombination = new BusinessObjectManager.BaanSqlQuerySpec("select ttaad100.* from ttaad100 where ttaad100._compnr = 0 and ttaad100.pacc = :pkgCombination", "listCompaniesByPkgCombination", null, returnTypeSpec);
      parameterSpecs = new BaanSqlQueryParameterSpec[1];
      // Binds :pkgCombination to column ttaad100.pacc as a string.
      parameterSpecs[0] = new BaanSqlQueryParameterSpec("pkgCombination", "string", "ttaad100.pacc");
      s_bsq_listCompaniesByPkgCombination.setParameters(parameterSpecs);
      // Leaves the metadata unbuilt so retrieveMetadata creates it on first call.
      s_metadata = null;
   }
}
