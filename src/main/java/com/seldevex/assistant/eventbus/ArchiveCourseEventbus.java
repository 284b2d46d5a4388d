/*
 * Mutable event object that carries a text message together with the chosen courses, the chosen
 * classes, a list of created student records and a remark name. Only msg is set by the
 * constructor. Every other field stays null until its setter is called, and each getter returns
 * exactly the reference last stored, so a receiver must null-check whatever the sender did not
 * fill.
 */
package com.seldevex.assistant.eventbus;

import com.seldevex.assistant.domain.ArchiveStudentBean;
import com.seldevex.assistant.domain.ClassSimpleBean;
import com.seldevex.assistant.domain.CourseSimpleBean;

import java.util.List;

/**
 * 创建学员的EventBus
 */
public class ArchiveCourseEventbus {
    private String msg;
    /**
     * Course selection is held both as a list and as a single bean; the two are set independently
     * and nothing keeps them consistent.
     */
    private List<CourseSimpleBean> selectedCourseListBean;//选择的课程
    private CourseSimpleBean selectedCourseBean;//选择的课程
    /**
     * Same independent list-and-single pair as the course fields.
     */
    private List<ClassSimpleBean> selectedClassListBean;//选择的班级
    private ClassSimpleBean selectedClassBean;//选择的班级
    /**
     * Read and written through getArchiveStudentBeanList and setArchiveStudentBeanList, without
     * the m prefix.
     */
    private List<ArchiveStudentBean> mArchiveStudentBeanList;//创建成功的数据列表
    private String remarkName;

    public ArchiveCourseEventbus(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<CourseSimpleBean> getSelectedCourseListBean() {
        return selectedCourseListBean;
    }

    public void setSelectedCourseListBean(List<CourseSimpleBean> selectedCourseListBean) {
        this.selectedCourseListBean = selectedCourseListBean;
    }

    public CourseSimpleBean getSelectedCourseBean() {
        return selectedCourseBean;
    }

    public void setSelectedCourseBean(CourseSimpleBean selectedCourseBean) {
        this.selectedCourseBean = selectedCourseBean;
    }

    public List<ClassSimpleBean> getSelectedClassListBean() {
        return selectedClassListBean;
    }

    public void setSelectedClassListBean(List<ClassSimpleBean> selectedClassListBean) {
        this.selectedClassListBean = selectedClassListBean;
    }

    public ClassSimpleBean getSelectedClassBean() {
        return selectedClassBean;
    }

    public void setSelectedClassBean(ClassSimpleBean selectedClassBean) {
        this.selectedClassBean = selectedClassBean;
    }

    public List<ArchiveStudentBean> getArchiveStudentBeanList() {
        return mArchiveStudentBeanList;
    }

    public void setArchiveStudentBeanList(List<ArchiveStudentBean> mArchiveStudentBeanList) {
        this.mArchiveStudentBeanList = mArchiveStudentBeanList;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }
}
