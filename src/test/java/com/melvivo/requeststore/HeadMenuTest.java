/*
 * Robolectric tests drive the head's menu screens end to end: adding a category, building a
 * product through the sizes, extras, required-items and photo screens, submitting it, and reading
 * it back through the menu viewer. Each test starts from a reset TestSupport store, with the head
 * id set to head1, so every written path sits under ResturantsCatagories/head1 or
 * ResturantsMenu/head1. Helpers type into fields, click and then call TestSupport.idle(0), follow
 * an intent a click started into the next activity, and lay out a RecyclerView so one of its rows
 * can be clicked. Assertions read the store back by slash-separated path through TestSupport.get.
 */
package com.melvivo.requeststore;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The head's menu: a category, then a product with sizes, extras, required items and a photo. */
@RunWith(RobolectricTestRunner.class)
public class HeadMenuTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Every path asserted below contains head1, the value stored here under headiddefault. It
        // is written before any activity in a test is built.
        TestSupport.prefs("restdefaults").edit().putString("headiddefault", "head1").commit();
        // Registers Picasso's content provider under this authority before any screen that loads
        // images is built.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.melvivo.requeststore.com.squareup.picasso");
    }

    /**
     * Only sets the text; unlike click it does not call TestSupport.idle afterwards.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        // The idle after the click lets work started by the click finish before the caller asserts
        // on the store, toasts or views.
        screen.findViewById(id).performClick();
        TestSupport.idle(0);
    }

    /** Opens the screen the click on id started, as the host would. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        // Takes the intent the click recorded. The assertion fails if the click started a
        // different screen, and the call throws if it started none.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Builds the target with the same intent, so any extras the source put on it reach the new
        // screen.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void clickRow(RecyclerView list, int position) {
        // RecyclerView creates its row views only during layout, so without this fixed 480 by 800
        // measure and layout the view-holder lookup below would find nothing. A row outside that
        // area would also not be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.idle(0);
    }

    private static String product(String category, String name, String field) {
        // For example product("Pizza", "Margherita", "Price") reads
        // ResturantsMenu/head1/Pizza/Margherita/Price. A missing field comes back as null, which
        // the Marinara photo check relies on.
        return (String) TestSupport.get("ResturantsMenu/head1/" + category + "/" + name + "/" + field);
    }

    @Test
    public void addCategoryThenProductWithSizesExtrasRequiredItemsAndPhoto() throws Exception {
        Activity categories = Robolectric.buildActivity(AddProductOrCatagory.class).setup().get();
        type(categories, R.id.catagorynameedt, "Pizza");
        click(categories, R.id.addcatagorybtn);
        // The category is stored under a child key the test does not know, so it reads the first
        // value instead of a fixed key.
        Map<?, ?> added = (Map<?, ?>) TestSupport.get("ResturantsCatagories/head1");
        assertEquals("Pizza", ((Map<?, ?>) added.values().iterator().next()).get("Catagory_Id"));
        assertEquals("", ((EditText) categories.findViewById(R.id.catagorynameedt)).getText().toString());

        Activity form = open(categories, R.id.gotoaddproductbtn, AddProducts.class);
        // The picker button shows the category list, and clicking row 0 puts that category's name
        // on the button.
        click(form, R.id.pickcatagorybtn);
        clickRow((RecyclerView) form.findViewById(R.id.prodrecycleView), 0);
        assertEquals("Pizza", ((Button) form.findViewById(R.id.pickcatagorybtn)).getText().toString());
        type(form, R.id.productnameid, "Margherita");
        type(form, R.id.productpriceid, "20");
        type(form, R.id.productdescriptionid, "Cheese and tomato");

        // Big at 30 and small at 15 are checked, and the necessary option is chosen. This later
        // reads back as Sizes "large_30,small_15," and isnecessary "yes", each entry ending in a
        // comma.
        Activity sizes = open(form, R.id.sizesid, ProductSizes.class);
        ((CheckBox) sizes.findViewById(R.id.bigcheckboxprc)).setChecked(true);
        type(sizes, R.id.bigedtprc, "30");
        ((CheckBox) sizes.findViewById(R.id.smallcheckboxprc)).setChecked(true);
        type(sizes, R.id.smalledtprc, "15");
        ((RadioButton) sizes.findViewById(R.id.necessarycheckbox)).setChecked(true);
        click(sizes, R.id.donesizebtn);
        assertTrue(sizes.isFinishing());

        Activity extras = open(form, R.id.addedsid, AddedsWithPrice.class);
        type(extras, R.id.edtextraname, "Cheese");
        type(extras, R.id.edtextraprice, "2");
        click(extras, R.id.btnaddextra);
        // No price is typed for the second extra. Because the first add left the price field
        // empty, Olives is stored as Olives_0.
        type(extras, R.id.edtextraname, "Olives");
        click(extras, R.id.btnaddextra);
        click(extras, R.id.btndoneextra);

        Activity required = open(form, R.id.dependantsid, DependantRequiredProducts.class);
        type(required, R.id.dependprodname, "Drink");
        type(required, R.id.dependprodprice, "3");
        click(required, R.id.dependaddprod);
        click(required, R.id.dependdoneprod);

        // The permission is granted before the upload button is clicked, then the gallery button
        // of the choice dialog starts the pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(form, R.id.uploadpic);
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.buttongl).performClick();
        // Three arbitrary bytes stand in for the picked image; the test never decodes them.
        File picked = File.createTempFile("picked", ".jpg");
        picked.deleteOnExit();
        FileOutputStream out = new FileOutputStream(picked);
        out.write(new byte[]{1, 2, 3});
        out.close();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        TestSupport.idle(0);
        // A delivered pick result makes the preview view visible.
        assertEquals(View.VISIBLE, form.findViewById(R.id.viewbeforephoto).getVisibility());

        click(form, R.id.tanfeezproduct);
        assertEquals("20", product("Pizza", "Margherita", "Price"));
        assertEquals("Cheese and tomato", product("Pizza", "Margherita", "Desc"));
        assertEquals("Margherita", product("Pizza", "Margherita", "Name"));
        assertEquals("large_30,small_15,", product("Pizza", "Margherita", "Sizes"));
        assertEquals("yes", product("Pizza", "Margherita", "isnecessary"));
        assertEquals("Cheese_2,Olives_0,", product("Pizza", "Margherita", "Addeds"));
        assertEquals("Drink_3,", product("Pizza", "Margherita", "Dependants"));
        String photo = product("Pizza", "Margherita", "Photo");
        // The stored photo path contains Product_Images/ and names a file that exists locally.
        assertTrue(photo, photo.contains("Product_Images/"));
        assertTrue(new File(Uri.parse(photo).getPath()).exists());
        assertEquals("تم بنجاح", TestSupport.toastText());
        // After a successful submit the name field is emptied and the preview is hidden again.
        assertEquals("", ((EditText) form.findViewById(R.id.productnameid)).getText().toString());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.viewbeforephoto).getVisibility());

        // The next product, sent with no photo of its own, gets none.
        click(form, R.id.pickcatagorybtn);
        // The category is picked again before the second product is sent.
        clickRow((RecyclerView) form.findViewById(R.id.prodrecycleView), 0);
        type(form, R.id.productnameid, "Marinara");
        type(form, R.id.productpriceid, "18");
        type(form, R.id.productdescriptionid, "Tomato and garlic");
        click(form, R.id.tanfeezproduct);
        assertEquals("18", product("Pizza", "Marinara", "Price"));
        assertNull(product("Pizza", "Marinara", "Photo"));
    }

    @Test
    public void cameraPhotoIsUploadedAndOpensFullSize() throws Exception {
        // TestSupport.fileProvider() is called before the camera button is clicked, which starts
        // an image-capture intent.
        TestSupport.fileProvider();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity form = Robolectric.buildActivity(AddProducts.class).setup().get();
        click(form, R.id.uploadpic);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttoncm).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data, so the photo is written ahead of time as
        // reqcmphoto.jpg in external storage. It is a real 8 by 8 JPEG rather than loose bytes.
        FileOutputStream shot = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "reqcmphoto.jpg"));
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, shot);
        shot.close();
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        TestSupport.idle(0);
        assertEquals(View.VISIBLE, form.findViewById(R.id.viewbeforephoto).getVisibility());

        // Clicking the preview starts the zoom screen with the uploaded photo path in the zoom
        // extra. That screen then shows a title and a non-null drawable.
        form.findViewById(R.id.viewbeforephoto).performClick();
        Intent zoom = shadowOf(form).getNextStartedActivity();
        String photo = zoom.getStringExtra("zoom");
        assertTrue(photo, photo.contains("Product_Images/") && new File(Uri.parse(photo).getPath()).exists());
        Activity full = Robolectric.buildActivity(ZoomImage.class, zoom).setup().get();
        assertEquals("صوره", ((TextView) full.findViewById(R.id.phtitle)).getText().toString());
        assertNotNull(((ImageView) full.findViewById(R.id.photo_view)).getDrawable());
    }

    @Test
    public void submitWithoutCategoryOrWithAnEmptyFieldWritesNothing() {
        // A category is seeded directly, so the picker has one row without using the category
        // screen.
        TestSupport.put("ResturantsCatagories/head1/k1/Catagory_Id", "Pizza");
        Activity form = Robolectric.buildActivity(AddProducts.class).setup().get();
        type(form, R.id.productnameid, "Margherita");
        type(form, R.id.productpriceid, "20");
        type(form, R.id.productdescriptionid, "Cheese and tomato");
        // Submitting before a category is picked gives a toast and writes nothing under
        // ResturantsMenu.
        click(form, R.id.tanfeezproduct);
        assertEquals("Please Select Catagory first", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.get("ResturantsMenu"));

        click(form, R.id.pickcatagorybtn);
        clickRow((RecyclerView) form.findViewById(R.id.prodrecycleView), 0);
        // With a category picked but the description emptied, the second toast appears and the
        // store is still empty.
        type(form, R.id.productdescriptionid, "");
        click(form, R.id.tanfeezproduct);
        assertEquals("Please write product name first and other details", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.get("ResturantsMenu"));

        // Sizes, extras, required items and photo are optional: each only warns.
        type(form, R.id.productdescriptionid, "Cheese and tomato");
        click(form, R.id.tanfeezproduct);
        assertTrue(ShadowToast.showedToast("Please upload pic"));
        // Once all three typed fields are filled, the product is written even though the optional
        // parts are missing. Here it has exactly three fields, Price among them.
        Map<?, ?> saved = (Map<?, ?>) TestSupport.get("ResturantsMenu/head1/Pizza/Margherita");
        assertEquals(3, saved.size());
        assertEquals("20", saved.get("Price"));
    }

    @Test
    public void sizeAndItemScreensRefuseIncompleteEntries() {
        final List<String> sent = new ArrayList<>();
        // Collects the actions of any of the three broadcasts these screens may send, so the test
        // can prove none went out.
        BroadcastReceiver collect = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("Product_Sizes");
        filter.addAction("Addeds_Price");
        filter.addAction("Dependant_Products");
        RuntimeEnvironment.getApplication().registerReceiver(collect, filter);

        Activity sizes = Robolectric.buildActivity(ProductSizes.class).setup().get();
        ((CheckBox) sizes.findViewById(R.id.medcheckboxprc)).setChecked(true);
        ((RadioButton) sizes.findViewById(R.id.notnecessarycheckbox)).setChecked(true);
        click(sizes, R.id.donesizebtn);
        assertTrue(ShadowToast.showedToast("Please fill all information"));
        ((RadioButton) sizes.findViewById(R.id.notnecessarycheckbox)).setChecked(false);
        type(sizes, R.id.mededtprc, "12");
        click(sizes, R.id.donesizebtn);
        assertTrue(ShadowToast.showedToast("Please fill complete information"));
        assertFalse(sizes.isFinishing());

        Activity extras = Robolectric.buildActivity(AddedsWithPrice.class).setup().get();
        type(extras, R.id.edtextraprice, "2");
        click(extras, R.id.btnaddextra);
        // An extra with a price but no name is refused with this toast, and the required-item
        // screen refuses the same way.
        assertEquals("اكتب اسم المضافه", ShadowToast.getTextOfLatestToast());
        Activity required = Robolectric.buildActivity(DependantRequiredProducts.class).setup().get();
        type(required, R.id.dependprodprice, "3");
        click(required, R.id.dependaddprod);
        assertEquals("اكتب اسم المنتج المطلوبه", ShadowToast.getTextOfLatestToast());
        // None of the three actions was broadcast, so no incomplete entry left these screens.
        assertTrue(sent.isEmpty());
    }

    @Test
    public void menuListsCategoriesProductsAndTheirDetails() {
        TestSupport.put("ResturantsCatagories/head1/k1/Catagory_Id", "Pizza");
        Map<String, Object> product = new HashMap<>();
        product.put("Name", "Margherita");
        product.put("Price", "20");
        product.put("Desc", "Cheese and tomato");
        product.put("Photo", "file:///tmp/margherita.jpg");
        product.put("Sizes", "large_30,small_15,");
        product.put("Addeds", "Cheese_2,Olives_0,");
        product.put("Dependants", "Drink_3,");
        // The product is seeded in the same encoded form the form writes, so the viewer can be
        // tested without the form.
        TestSupport.put("ResturantsMenu/head1/Pizza/Margherita", product);

        Activity menu = Robolectric.buildActivity(ViewResturantMenu.class).setup().get();
        TestSupport.idle(0);
        RecyclerView categories = menu.findViewById(R.id.viewctgrecycle);
        // Clicking the category row starts the products screen with the category name in the
        // catagory extra.
        clickRow(categories, 0);
        assertEquals("Pizza", ((TextView) categories.getChildAt(0).findViewById(R.id.ctgidname)).getText().toString());
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals("Pizza", next.getStringExtra("catagory"));

        Activity products = Robolectric.buildActivity(ViewResturantProducts.class, next).setup().get();
        TestSupport.idle(0);
        RecyclerView list = products.findViewById(R.id.viewpdrecycle);
        clickRow(list, 0);
        View row = list.getChildAt(0);
        assertEquals("Margherita", ((TextView) row.findViewById(R.id.productnametxv)).getText().toString());
        // The row shows the stored Price inside fixed text.
        assertEquals("السعر 20 ريال", ((TextView) row.findViewById(R.id.productprctxv)).getText().toString());
        row.findViewById(R.id.viewdtltxv).performClick();

        Intent details = shadowOf(products).getNextStartedActivity();
        Activity info = Robolectric.buildActivity(ViewInfo.class, details).setup().get();
        // Each comma-separated name_price entry becomes one arrow-prefixed line. For example,
        // large_30 shows under its displayed size label with 30, and Olives_0 shows only its name,
        // with no price.
        assertEquals("←كبير 30 ريال \n\n←صغير 15 ريال \n\n", ((TextView) info.findViewById(R.id.sizedatatxv)).getText().toString());
        assertEquals("←Cheese    ريال 2\n\n←Olives\n\n", ((TextView) info.findViewById(R.id.addedsdatatxv)).getText().toString());
        assertEquals("←Drink    ريال 3\n\n", ((TextView) info.findViewById(R.id.dependantdatatxv)).getText().toString());
    }

    @Test
    public void noCategoriesLeavesPickerAndMenuEmpty() {
        Activity form = Robolectric.buildActivity(AddProducts.class).setup().get();
        click(form, R.id.pickcatagorybtn);
        // With no categories stored, the picker's list stays invisible after the click.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.prodrecycleView).getVisibility());
        Activity menu = Robolectric.buildActivity(ViewResturantMenu.class).setup().get();
        TestSupport.idle(0);
        // The menu screen sets no adapter at all when there are no categories.
        assertNull(((RecyclerView) menu.findViewById(R.id.viewctgrecycle)).getAdapter());
    }
}
