package fr.belrabex.daeau.user.anorm

import com.google.inject.Guice
import fr.belrabex.daeau.user.itf.FilterParameterDao
import fr.belrabex.daeau.user.model.FilterParameter
import org.junit.Assert._
import org.junit.Test

class AnormFilterParameterDaoTest {
  private val dao = Guice.createInjector(new utils.Module).getInstance(classOf[FilterParameterDao])

  @Test def filterListParametersAreReplaced(): Unit = {
    val (module, list) = ("STATIONS_TEST", "L1")
    dao.updateFilterParameters(module, list, Seq())
    val params = Seq(
      FilterParameter(order = Some(1), filterResult = Some(true), variableName = Some("v"), parameterName = Some("1340"),
        filterType = Some(2), sandreCode = Some("1340"), value = Some(">10")),
      FilterParameter(order = Some(2), subRequest = Some("select 1"), value = Some("x")))
    assertEquals(2, dao.updateFilterParameters(module, list, params))
    assertEquals(params.map(_.copy(module = Some(module), codeList = Some(list))), dao.getFilterParameters(module, list).sortBy(_.order))
    // deleted rows count with the inserted ones; another list is untouched
    dao.updateFilterParameters(module, "L2", params.take(1))
    assertEquals(3, dao.updateFilterParameters(module, list, params.drop(1)))
    assertEquals(Seq(Some(2L)), dao.getFilterParameters(module, list).map(_.order))
    assertEquals(1, dao.getFilterParameters(module, "L2").size)
    // a row that the database refuses leaves the list as it was
    assertTrue(scala.util.Try(dao.updateFilterParameters(module, list, params.take(1) :+ FilterParameter(value = Some("a\u0000b")))).isFailure)
    assertEquals(Seq(Some(2L)), dao.getFilterParameters(module, list).map(_.order))
  }
}
