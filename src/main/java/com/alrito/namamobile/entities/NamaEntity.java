/*
 * Base data class for the app's records. It holds identity and names, a creation timestamp kept
 * with formatted date and time parts, two signatures each with a presence flag, and a print count.
 * Only the createdAt and signature setters set the derived fields, which keeps those fields in
 * step with their sources. The user-name, logo and salesman getters read shared preferences
 * through CommonUtils, using the MainActivity held in context.
 */
package com.alrito.namamobile.entities;

import android.annotation.TargetApi;
import android.os.Build;

import com.alrito.namamobile.MainActivity;
import com.alrito.namamobile.complex.ObjectChecker;
import com.alrito.namamobile.printer.CommonUtils;
import com.alrito.namamobile.printer.Constant;

import java.util.Date;
import java.util.Locale;

public class NamaEntity {

  private Integer id;
  private String namaId;
  private String code;
  private String name1;
  private String name2;
  private String entityType;

  // day info
  private String createdAt;
  /**
   * Filled only by setCreatedAt from the parsed createdAt; both parts are null when it can't be
   * parsed.
   */
  private String createdAtDate;
  private String createdAtTime;

  // signatures

  private boolean hasCustomerSignature;
  /**
   * Set by the signature setters: the client signature drives hasCustomerSignature and the
   * employee signature drives hasSalesmanSignature.
   */
  private boolean hasSalesmanSignature;

  private String employeeSignature;
  private String clientSignature;


  /**
   * No constructor sets this field; call context(MainActivity) before the getters that read
   * preferences, since they pass it to CommonUtils.getStringPref.
   */
  private MainActivity context;

  private Integer printCount;

  public NamaEntity() {
  }

  public NamaEntity(String entityType) {
    this.entityType = entityType;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getEntityType() {
    return entityType;
  }

  public String getName1() {
    return name1;
  }

  public void setName1(String name1) {
    this.name1 = name1;
  }

  public String getName2() {
    return name2;
  }

  public void setName2(String name2) {
    this.name2 = name2;
  }

  public void setEntityType(String entityType) {
    this.entityType = entityType;
  }

  public String getNamaId() {
    return namaId;
  }

  public void setNamaId(String namaId) {
    this.namaId = namaId;
  }

  public String getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(String createdAt) {
    this.createdAt = createdAt;
    // One parsed Date is formatted twice, with Constant.dateFormat for the date part and
    // Constant.timeFormat for the time part.
    Date created = CommonUtils.dateFromString(getCreatedAt());
    if(created != null) {
      this.createdAtDate = Constant.dateFormat.format(created);
      this.createdAtTime = Constant.timeFormat.format(created);
    } else {
      this.createdAtDate = null;
      this.createdAtTime = null;
    }
  }

  public MainActivity context() {
    return context;
  }

  public void context(MainActivity context) {
    this.context = context;
  }

  public String getClientSignature() {
    return clientSignature;
  }

  public void setClientSignature(String clientSignature) {
    this.clientSignature = clientSignature;
    this.hasCustomerSignature = ObjectChecker.isNotEmptyOrNull(clientSignature);
  }

  public String getEmployeeSignature() {
    return employeeSignature;
  }

  public void setEmployeeSignature(String employeeSignature) {
    this.employeeSignature = employeeSignature;
    this.hasSalesmanSignature = ObjectChecker.isNotEmptyOrNull(employeeSignature);
  }

  public String getCreatedAtDate() {
    return createdAtDate;
  }

  public String getCreatedAtTime() {
    return createdAtTime;
  }

  public String getUserName(){
    return CommonUtils.getStringPref(context,"nama_user","");
  }

  @TargetApi(Build.VERSION_CODES.FROYO)
  public String getCompanyLogo() {
    // Wraps the base64 text stored under logo as a PNG data URI; with no stored logo only the
    // prefix remains.
    return "data:image/png;base64," + CommonUtils.getStringPref(context,"logo","");
  }

  public String getSalesmanFromSettings(){
    // Falls back from user_name to nama_user and then to the literal Salesman; the fallback lookup
    // runs even when user_name is set.
    return CommonUtils.getStringPref(context,"user_name", CommonUtils.getStringPref(context,"nama_user","Salesman"));
  }

  public String getCollector(){
    return getSalesmanFromSettings();
  }

  public Boolean getHasCustomerSignature() { return hasCustomerSignature; }

  public Boolean getHasSalesmanSignature() { return hasSalesmanSignature; }

  @TargetApi(Build.VERSION_CODES.FROYO)
  public String getCustomerSignature() {
    // When no client signature is set, string concatenation appends the word null;
    // getHasCustomerSignature tells whether a real image is present.
    return "data:image/png;base64," + getClientSignature();
  }

  @TargetApi(Build.VERSION_CODES.FROYO)
  public String getSalesmanSignature() {
    return "data:image/png;base64," + getEmployeeSignature();
  }

  @Override public String toString() {
    // Picks the name by the default locale's language code: a code containing en gives name2, and
    // others such as ar give name1.
    String localeLang = Locale.getDefault().getLanguage();
    if (localeLang.contains("en")) {
      return getName2();
    } else {
      return getName1();
    }
  }

  public Integer getPrintCount() {
    return printCount;
  }

  public void setPrintCount(Integer printCount) {
    this.printCount = printCount;
  }

  public boolean getPrinted() {
    // A null print count reads as not printed.
    return printCount != null && printCount > 0;
  }
}
