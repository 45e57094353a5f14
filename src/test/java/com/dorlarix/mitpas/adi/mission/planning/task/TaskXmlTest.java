/*
 * Builds a fully populated Task, writes it with toXML inside a "task" data tag, parses that text
 * with the JDK DOM parser, and loads the document into a blank Task through buildFromXML. It then
 * compares every field on the copy with the original: who, what, when, where, phase, weight,
 * criteria and prerequisites. The prerequisite must be in TaskCache before the copy is read.
 * TaskCache and the model attribute dictionary are singletons shared by the whole test run, so
 * both are reset at the end.
 */
package com.dorlarix.mitpas.adi.mission.planning.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.ModelAttributeDataDictionary;
import com.dorlarix.mitpas.adi.mission.planning.PlanningCriteriaEnum;
import com.dorlarix.utils.operands.ComparisonOperand;
import com.dorlarix.utils.xml.XMLUtils;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/**
 * A Task written by the generic getter writer and read back by Task.buildFromXML
 * (XMLUtils.autoBuildFromXML with the prerequisite hook).
 */
class TaskXmlTest {

   @Test
   void taskRoundTripsThroughGetterXml() throws Exception {
      FeatureType camera = new FeatureType("Camera");
      TaskUnitRequirement who = new TaskUnitRequirement();
      who.addRequiredFeatureType(camera);
      who.setNumberRequired(3);
      TaskTypeRequirement what = new TaskTypeRequirement("Recon");
      what.getAssetFeatureRequirements().addRequired(camera);
      TaskTimeRequirement when = new TaskTimeRequirement();
      when.setStartTime(1000);
      when.setStartOp(ComparisonOperand.GTE);
      Task prep = new Task("Prep");
      // The prerequisite is registered so that reading can resolve it from its stored ID; the
      // final assertion expects the copy's list to hold this same object.
      TaskCache.getInstance().add(prep);
      Task task = new Task("Survey");
      task.setWho(who);
      task.setWhat(what);
      task.setWhen(when);
      task.setWhere(new TaskLocationRequirement(Arrays.asList(camera)));
      task.setPhaseName("Phase 1");
      task.setWeight(0.5);
      task.setTaskCriteria(PlanningCriteriaEnum.SAFETY, 0.7);
      task.addPrerequisite(prep);

      // A no-argument Task starts empty, so every value checked below, including the ID, must have
      // come from the XML.
      Task copy = new Task();
      copy.buildFromXML(DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(XMLUtils.dataTag("task", task.toXML())))));

      assertEquals(task.getID(), copy.getID());
      assertEquals("Survey", copy.getName());
      assertEquals("Phase 1", copy.getPhaseName());
      assertEquals(0.5, copy.getWeight());
      assertEquals(3, copy.getFirstWho().getNumberRequired());
      assertEquals(Collections.singletonList(camera), copy.getFirstWho().getFeatureRequirements().getRequired());
      assertEquals("Recon", copy.getWhat().getName());
      assertEquals(Collections.singletonList(camera), copy.getWhat().getAssetFeatureRequirements().getRequired());
      assertEquals(1000, copy.getWhen().getStartTime());
      assertEquals(ComparisonOperand.GTE, copy.getWhen().getStartOp());
      // assertSame, not assertEquals: the feature type under the location must come back as the
      // very object created above, not a rebuilt equal one.
      assertSame(camera, copy.getFirstWhere().getFeatureTypes().get(0));
      assertEquals(0.7, copy.getTaskCriteriaWeight(PlanningCriteriaEnum.SAFETY));
      assertEquals(Collections.singletonList(prep), copy.getPrerequisites());
      // These resets come after the assertions, so they are reached only when every assertion has
      // passed.
      TaskCache.getInstance().clear();
      ModelAttributeDataDictionary.getInstance().clearDictionary();
   }
}
