/*
 * Writes a self-contained HTML viewer for the checker's XML error file: createHTML builds the
 * whole page as one string with embedded CSS and script, and only xmlPath varies between calls. In
 * the browser the script loads either the chosen file or xmlPath, turns ERROR elements into
 * collapsible tables, and keeps per-table counts in step with a text filter.
 */
package com.lanvebex.vplm.data_cleaning_rules;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Abstract and static-only: createHTML is called on the class, with no instance or set-up needed
 * before it.
 */
public abstract class DCRuleHTMLGenerator {

	public static boolean pageIsCreated = false;
	
	/**
	 * Writes a fixed page to ErrorReport.html in the working directory and replaces any existing
	 * file. The page fetches xmlPath itself when it loads, so xmlPath must be reachable from
	 * wherever the page is opened; a file chosen in the page is read instead when its button is
	 * pressed.
	 */
	public static void createHTML(String xmlPath) {
		// Held outside the try so finally can close it; it stays null if the FileOutputStream
		// cannot be created. Creating that stream truncates any existing ErrorReport.html.
		Writer writer = null;
		// Inside the write, backslashes are doubled before single quotes get a backslash; in the
		// other order the backslashes added for quotes would be doubled again, so a path such as
		// a'b would end up as a\\'b and break the script string.
		try {
		    // In the script, clicking a row shows or hides its VAL list, found by the row's index
		    // used as element id; clicking a header toggles the rows below it. Counts come from
		    // addtotal: unfiltered, rows minus the header row; filtered, each non-matching cell is
		    // subtracted. For a table with three objects and filter text matching one, the count
		    // goes from 3 to 3 - 2 = 1. filterall gives matching cells alternating grey and white
		    // backgrounds, alternating across all tables rather than per table.
		    writer = new BufferedWriter(new OutputStreamWriter(
		          new FileOutputStream("ErrorReport.html"), "utf-8"));
		    // The page groups ERROR elements into one table per NAME attribute, with one row per
		    // OBJECTID and the VAL children listed as "NAME: text", both written as text. xmlPath is
		    // pasted, its backslashes and quotes escaped, inside a single-quoted script string. The
		    // filter matches cell text without regard to case and recounts each table.
		    writer.write("<!DOCTYPE html> <html> <style> table,th,td { border-collapse: collapse; } table{ width: 100%; } th { background-color: #006699; color: white; width:75%; } th,td { cursor: pointer; border-bottom: 1px solid #ddd; text-align: left; padding: 20px 15px; } tr{ background-color: #ffffff; } tr:nth-child(even) { background-color: #e2e2e2; } td{ border-bottom: solid 1px rgba(255,255,255,0.1); } fieldset{ color: #ffffff; } #module{ width:50%; margin: 0 auto; } body{ background-color: #006699; } </style> <body> <br><br> <div id='module'> <fieldset>     <legend id='filename'></legend>     <label for='errors'>Load error file:</label>     <input type='file'            id='errors' name='errors'            accept='.xml' />   <BR><BR>  <button type='button' onclick='loadXMLDoc()'>Show errors</button>   <BR><BR>  <input type='text' id='filter' oninput='filterall()' placeholder='Filter' title='Filter'> </fieldset> <div id='errorlist'> </div> </div> <script> window.onload=loadXMLDoc();  function readSingleFile(e) {   var file = e.target.files[0];   if (!file) {     return;   }   var reader = new FileReader();   reader.onload = function(e) {     var contents = e.target.result;     displayContents(contents);   };   reader.readAsText(file); } function displayContents(contents) {   myFunction({responseXML: new DOMParser().parseFromString(contents, 'text/xml')}); } function loadXMLDoc() {  var input = document.getElementById('errors').files[0];   document.getElementById('filename').textContent=input ? input.name : '';  if (input) {    readSingleFile({target: document.getElementById('errors')});    return;  }  var xmlhttp = new XMLHttpRequest();   xmlhttp.onreadystatechange = function() {     if (this.readyState == 4 && this.status == 200) {       myFunction(this);     }   };  xmlhttp.open('GET', '"+ xmlPath.replace("\\", "\\\\").replace("'", "\\'") +"', true);  xmlhttp.send(); } function myFunction(xml) {  var i;  var errors = new Map();   var xmlDoc = xml.responseXML;   var table;  var x = xmlDoc.getElementsByTagName('ERROR');   for (i = 0; i <x.length; i++) {     table = \"<tr onclick='display(\"+i+\")' style='display:none'><td colspan='2'><a>\" +     escapeHTML(x[i].getAttribute('OBJECTID')) +     '<br> <ul id='+i+\" style='display:none'>\";    var y = x[i].getElementsByTagName('VAL');     for (j = 0; j <y.length; j++){      table+='<li>'+escapeHTML(y[j].getAttribute('NAME'))+': '+escapeHTML(y[j].textContent)+'</li>';    }     table+='</ul>';     table+='</a></td></tr>' ;     if(errors.has(x[i].getAttribute('NAME'))==false){       var newtable='<table id='+x[i].getAttribute('NAME')+\"><tr onclick='display2(\"+x[i].getAttribute('NAME')+\")'><th>\"+x[i].getAttribute('NAME')+'</th><th>Objects found: </th></tr>'+table;       errors.set(x[i].getAttribute('NAME'), newtable);    } else {      errors.set(x[i].getAttribute('NAME'),errors.get(x[i].getAttribute('NAME'))+table);    }   }   var render='';  for (var val of errors.values()) {    val+='</table>';        render+=val;  }   document.getElementById('errorlist').innerHTML = render;  addtotal(0); } function escapeHTML(s) {   var d = document.createElement('div');   d.textContent = s;   return d.innerHTML; } function display(ivar) {   if(document.getElementById(ivar).style.display === 'none'){     document.getElementById(ivar).style.display='block';  } else {    document.getElementById(ivar).style.display='none';   } } function display2(ivar) {   var z = ivar.getElementsByTagName('tr');  for (k = 1; k <z.length; k++) {     if(z[k].style.display=='none'){       z[k].style.display='table-row';     } else {      z[k].style.display='none';    }   } } function addtotal(ivar){  var elem=document.getElementById('errorlist');  var w = elem.getElementsByTagName('table');   var addition;   var l,m;  for (l = 0; l <w.length; l++) {     if(ivar==0){      addition=w[l].getElementsByTagName('tr').length-1;      w[l].getElementsByTagName('th')[1].innerHTML='Objects found :'+addition+'';     } else {      addition=w[l].getElementsByTagName('tr').length-1;      var input, filter, i;       input = document.getElementById('filter');      filter = input.value.toUpperCase();       var tdlist = w[l].getElementsByTagName('td');       for (i = 0; i < tdlist.length; i++) {         if (tdlist[i].textContent.toUpperCase().indexOf(filter) == -1) {          addition=addition-1;        }       }       w[l].getElementsByTagName('th')[1].innerHTML='Objects found :'+addition+'';     }   } } function filterall(){   var input, filter, i;     input = document.getElementById('filter');     filter = input.value.toUpperCase();     var errorelem = document.getElementById('errorlist');     var tdlist = errorelem.getElementsByTagName('td');   var color='#e2e2e2';     for (i = 0; i < tdlist.length; i++) {         if (tdlist[i].textContent.toUpperCase().indexOf(filter) > -1) {             tdlist[i].style.display = 'table-cell';      tdlist[i].style.backgroundColor = color;      if(color=='#e2e2e2'){         color='#ffffff';      } else {        color='#e2e2e2';      }         } else {             tdlist[i].style.display = 'none';         }     }  addtotal(1); } </script> </div> </body> </html>");
		    
		} catch (IOException ex) {
			
		} finally {
		   // close flushes the buffer into the file, so without it the page could be left empty or
		   // partial; when writer is null the call throws a NullPointerException, which the catch
		   // of Exception absorbs along with close errors.
		   try {writer.close();} catch (Exception ex) {}
		}
	}
	

}
