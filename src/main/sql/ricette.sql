-- The app's database, built into assets/databases/ricette.sqlite at build time.
-- Recipe lists are read by column name (case-sensitive, the last duplicate wins): tables joined
-- into "SELECT * FROM recipe" spell ID/LAST_UPDATE/PUBLISHED in upper case so the recipe's win.

-- reference data (synced by DBUpdateManager)
CREATE TABLE recipe (id INTEGER PRIMARY KEY, head TEXT, image TEXT, preptime TEXT, cooktime TEXT,
  tempo INTEGER, difficulty INTEGER, course INTEGER, cousine TEXT, regione INTEGER, colore INTEGER,
  vegetariana INTEGER DEFAULT 0, vegana INTEGER DEFAULT 0, senzaGlutine INTEGER DEFAULT 0,
  calorie INTEGER DEFAULT 0, presenza_step TEXT, nota TEXT, dose TEXT, favourite INTEGER DEFAULT 0,
  is_in_evidence INTEGER DEFAULT 0, order_num INTEGER, video TEXT, published INTEGER DEFAULT 1,
  last_update TEXT, internal_id TEXT, publish_date TEXT);
CREATE TABLE category (ID INTEGER PRIMARY KEY, DESCRIZIONE TEXT, NOME TEXT);
CREATE TABLE regione (id INTEGER PRIMARY KEY, regione TEXT);
CREATE TABLE difficulty (id INTEGER PRIMARY KEY, difficulty TEXT);
CREATE TABLE stagione (id INTEGER PRIMARY KEY, stagione TEXT);
CREATE TABLE supercategory (id INTEGER PRIMARY KEY, category TEXT);
CREATE TABLE recipe_tipology (id INTEGER PRIMARY KEY, id_recipe INTEGER, id_tipology INTEGER, last_update TEXT);
CREATE TABLE recipe_season (ID INTEGER PRIMARY KEY, id_recipe INTEGER, id_season INTEGER, LAST_UPDATE TEXT);
CREATE TABLE recipe_info (ID INTEGER PRIMARY KEY, id_recipe INTEGER, kcal REAL, fibre REAL, lipidi REAL,
  carboidrati REAL, proteine REAL, PUBLISHED INTEGER DEFAULT 1, LAST_UPDATE TEXT);
CREATE TABLE step (id INTEGER PRIMARY KEY, id_recipe INTEGER, sequence INTEGER, p TEXT,
  image1 TEXT, description1 TEXT, image2 TEXT, description2 TEXT, image3 TEXT, description3 TEXT,
  published INTEGER DEFAULT 1, last_update TEXT);
CREATE TABLE ingredient (id INTEGER PRIMARY KEY, id_ricetta INTEGER, ingredient_item TEXT,
  is_tag INTEGER DEFAULT 0, order_num INTEGER, published INTEGER DEFAULT 1, last_update TEXT);
CREATE TABLE recipe_box (id_box INTEGER PRIMARY KEY, id_recipe INTEGER, RECIPE_BOX_TITLE_LANG TEXT,
  recipe_box_title_index INTEGER, RECIPE_BOX_DESC TEXT, published INTEGER DEFAULT 1, last_update TEXT);
CREATE TABLE recipe_ingredienti_calorie (ID INTEGER PRIMARY KEY, ID_RECIPE INTEGER, ID_INGREDIENTE INTEGER,
  DESCR_INGREDIENTE TEXT, PESO TEXT, NOTE TEXT, PUBLISHED INTEGER DEFAULT 1, LAST_UPDATE TEXT,
  QUANTITY REAL, ID_UNITA4INRAN INTEGER);
CREATE TABLE ingredienti_genio_frigorifero (ID INTEGER PRIMARY KEY, Codice_Alimento TEXT, Ingrediente TEXT,
  SOLO_CALORIE TEXT, Peso_medio_edibile_Grammi TEXT, Stagione TEXT, Stagione_2 TEXT, Macrocategoria TEXT,
  Note TEXT, published INTEGER DEFAULT 1, last_update TEXT);
CREATE TABLE ingredienti_genio_frigorifero_alias (id INTEGER PRIMARY KEY, ingredient_parent_id INTEGER,
  ingredient_child_id INTEGER, published INTEGER DEFAULT 1, last_update TEXT);
CREATE TABLE recipe_ingredienti_genio_frigorifero (ID_RECIPE INTEGER, id_ingrediente INTEGER);
CREATE TABLE inran (ID INTEGER PRIMARY KEY, CATEGORIA TEXT, Codice_Alimento TEXT, Descrizione TEXT,
  "Parte edibile" REAL, Acqua REAL, Proteine REAL, Lipidi REAL, Carboidrati REAL, Amido REAL,
  Zuccheri_solubili REAL, Fibra_totale REAL, Kcal INTEGER, KJ REAL, Sodio REAL, Potassio REAL, Ferro REAL,
  Calcio REAL, Fosforo REAL, Tiamina REAL, Riboflavina REAL, Niacina REAL, Vit_A_ret_eq REAL, Vit_C REAL,
  Vit_E REAL, FONTE TEXT, published INTEGER DEFAULT 1, last_update TEXT);
CREATE TABLE ZMEASUREUNIT (ZID INTEGER PRIMARY KEY, ZTYPE INTEGER, ZNAME TEXT, ZLASTUPDATE TEXT);
CREATE TABLE ZINRANMEASUREUNIT (ZID INTEGER PRIMARY KEY, ZIDINRAN INTEGER, ZIDUNIT INTEGER,
  ZISREMOVED REAL, ZWEIGHT REAL, ZLASTUPDATE TEXT);
CREATE TABLE vini (ID INTEGER PRIMARY KEY, Nome TEXT, Regione TEXT, Vitigno TEXT, Zona_Origine TEXT,
  Tipologia TEXT, Odore TEXT, Sapore TEXT, Grado_Minimo TEXT, Invecchiamento TEXT, Abbinamento TEXT,
  DOC_DOCG TEXT, Colore TEXT, published INTEGER DEFAULT 1, last_update TEXT);
CREATE TABLE ricette_vino (id_ricetta INTEGER, ID_VINO INTEGER, published INTEGER DEFAULT 1, last_update TEXT);
CREATE TABLE menucategory (id TEXT PRIMARY KEY, name TEXT, image TEXT, description TEXT,
  published INTEGER DEFAULT 1, hasSubcategories INTEGER DEFAULT 0, parent TEXT DEFAULT '0', last_update TEXT);
CREATE TABLE menu (ID TEXT PRIMARY KEY, ID_ANTIPASTO TEXT, ID_PRIMO TEXT, ID_SECONDO TEXT, ID_CONTORNO TEXT,
  ID_DOLCE TEXT, ID_PIZZE TEXT, CATEGORIA TEXT, SOTTOCATEGORIA TEXT, published INTEGER DEFAULT 1, last_update TEXT);
CREATE TABLE special (id INTEGER PRIMARY KEY, name TEXT, image TEXT, description TEXT,
  published INTEGER DEFAULT 1, last_update TEXT);
CREATE TABLE special_recipe (ID INTEGER PRIMARY KEY, id_recipe INTEGER, id_special INTEGER,
  PUBLISHED INTEGER DEFAULT 1, LAST_UPDATE TEXT);

-- filled by the app
CREATE TABLE calendar_recipes (id_recipe INTEGER NOT NULL, recipe_date TEXT NOT NULL);
CREATE TABLE personal_recipe (id INTEGER PRIMARY KEY, status TEXT, head TEXT, image TEXT, preptime TEXT,
  cooktime TEXT, tempo TEXT, difficulty TEXT, last_update TEXT, auid TEXT, nickname TEXT, timestamp TEXT,
  step TEXT, nota TEXT, dose TEXT, sent INTEGER DEFAULT 0, community_recipe_id TEXT, refuse TEXT,
  published INTEGER DEFAULT 1);
CREATE TABLE personal_ingredient (id INTEGER PRIMARY KEY, community_recipe_id TEXT, ingredient_item TEXT);
CREATE TABLE personal_vini (id INTEGER PRIMARY KEY, community_recipe_id TEXT, ID_VINO INTEGER);
CREATE TABLE personal_recipe_info (id INTEGER PRIMARY KEY, id_recipe TEXT, kcal REAL, fibre REAL, lipidi REAL,
  carboidrati REAL, proteine REAL, last_update TEXT);
CREATE TABLE community_recipe (id INTEGER PRIMARY KEY, status INTEGER, head TEXT, image TEXT, preptime TEXT,
  cooktime TEXT, tempo TEXT, difficulty TEXT, last_update TEXT, auid TEXT, nickname TEXT, timestamp TEXT,
  step TEXT, nota TEXT, dose TEXT, published INTEGER DEFAULT 1);
CREATE TABLE community_ingredient (id INTEGER PRIMARY KEY, community_recipe_id TEXT, ingredient_item TEXT);
CREATE TABLE commmunity_vini (id INTEGER PRIMARY KEY, community_recipe_id TEXT, ID_VINO INTEGER);
CREATE TABLE community_recipe_info (id INTEGER PRIMARY KEY, id_recipe TEXT, kcal REAL, fibre REAL, lipidi REAL,
  carboidrati REAL, proteine REAL, last_update TEXT);

-- seed
INSERT INTO category VALUES (1,'Antipasti','antipasti'),(2,'Secondi di carne','secondi'),
  (3,'Secondi di pesce','secondi'),(4,'Dolci','dolci'),(5,'Primi piatti','primi'),(6,'Pizze e focacce','pizze e torte salate'),
  (7,'Zuppe','primi'),(8,'Piatti unici','secondi'),(9,'Torte','dolci'),(10,'Risotti','primi'),
  (11,'Biscotti','dolci'),(12,'Uova','secondi'),(13,'Contorni','contorni');
INSERT INTO regione VALUES (1,'Abruzzo'),(2,'Basilicata'),(3,'Calabria'),(4,'Campania'),(5,'Emilia-Romagna'),
  (6,'Friuli-Venezia-Giulia'),(7,'Lazio'),(8,'Liguria'),(9,'Lombardia'),(10,'Marche'),(11,'Molise'),
  (12,'Piemonte'),(13,'Puglia'),(14,'Sardegna'),(15,'Sicilia'),(16,'Toscana'),(17,'Trentino-Alto-Adige'),
  (18,'Umbria'),(19,'Valle-d''Aosta'),(20,'Veneto');
INSERT INTO difficulty VALUES (1,'Facile'),(2,'Media'),(3,'Difficile');
INSERT INTO stagione VALUES (1,'Autunno'),(2,'Estate'),(3,'Inverno'),(4,'Primavera');
INSERT INTO supercategory VALUES (1,'Carne'),(2,'Dolci'),(3,'Pasta e riso'),(4,'Pesce'),(5,'Verdure');

-- colore: 1 arancio, 2 bianco, 3 giallo, 4 marrone, 5 nero, 6 rosso, 7 verde, 8 viola
INSERT INTO recipe (id,head,image,preptime,cooktime,tempo,difficulty,course,cousine,regione,colore,vegetariana,
  vegana,senzaGlutine,calorie,presenza_step,nota,dose,favourite,is_in_evidence,order_num,video,last_update,
  internal_id,publish_date) VALUES
 (101,'Bruschetta al pomodoro','http://appsrv.foodsite.example/uploads/dishes/101.jpg','10','5',15,1,1,'1',7,6,1,1,0,1,'1','','4',0,1,1,NULL,'2024-01-10 10:00','101',date('now','-2 days')),
 (102,'Spaghetti alla carbonara','http://appsrv.foodsite.example/uploads/dishes/102.jpg','10','12',22,2,5,'5',7,2,0,0,0,1,'1','','4',1,0,2,'http://video.foodsite.example/102.mp4','2024-01-10 10:00','102',date('now','-5 days')),
 (103,'Risotto alla milanese','http://appsrv.foodsite.example/uploads/dishes/103.jpg','10','20',30,2,10,'10',9,3,1,0,1,1,'1','','4',0,1,3,NULL,'2024-01-10 10:00','103','2023-10-02'),
 (104,'Zuppa di zucca','http://appsrv.foodsite.example/uploads/dishes/104.jpg','15','30',45,1,7,'7',5,1,1,1,1,1,'1','','4',0,0,4,NULL,'2024-01-10 10:00','104','2023-10-20'),
 (105,'Arrosto di vitello','http://appsrv.foodsite.example/uploads/dishes/105.jpg','15','90',105,3,2,'2',12,4,0,0,1,1,'1','','6',0,0,5,NULL,'2024-01-10 10:00','105','2023-11-05'),
 (106,'Seppie al nero','http://appsrv.foodsite.example/uploads/dishes/106.jpg','20','40',60,2,3,'3',20,5,0,0,1,1,'1','','4',0,0,6,NULL,'2024-01-10 10:00','106','2023-11-18'),
 (107,'Frittata di zucchine','http://appsrv.foodsite.example/uploads/dishes/107.jpg','10','10',20,1,12,'12',0,7,1,0,1,1,'1','','2',0,0,7,NULL,'2024-01-10 10:00','107','2023-12-01'),
 (108,'Parmigiana di melanzane','http://appsrv.foodsite.example/uploads/dishes/108.jpg','30','45',75,2,8,'8',4,8,1,0,0,1,'1','','6',0,1,8,NULL,'2024-01-10 10:00','108','2023-12-12'),
 (109,'Patate al forno','http://appsrv.foodsite.example/uploads/dishes/109.jpg','10','40',50,1,13,'13',0,3,1,1,1,1,'1','','4',0,0,9,NULL,'2024-01-10 10:00','109','2024-01-03'),
 (110,'Pizza margherita','http://appsrv.foodsite.example/uploads/dishes/110.jpg','20','10',30,2,6,'6',4,6,1,0,0,1,'1','','2',0,0,10,NULL,'2024-01-10 10:00','110',date('now','-10 days')),
 (111,'Tiramisu','http://appsrv.foodsite.example/uploads/dishes/111.jpg','30','0',30,2,4,'4',20,4,1,0,0,0,'1','','6',0,0,11,NULL,'2024-01-10 10:00','111','2024-01-08'),
 (112,'Torta di mele','http://appsrv.foodsite.example/uploads/dishes/112.jpg','20','45',65,1,9,'9',17,1,1,0,0,1,'1','','8',0,0,12,NULL,'2024-01-10 10:00','112','2024-01-09'),
 (113,'Cantucci','http://appsrv.foodsite.example/uploads/dishes/113.jpg','20','30',50,1,11,'11',16,3,1,0,0,1,'1','','10',0,0,13,NULL,'2024-01-10 10:00','113','2024-01-10');
INSERT INTO recipe (id,head,image,preptime,cooktime,tempo,difficulty,course,cousine,regione,presenza_step,nota,dose,
  internal_id,publish_date) VALUES
 (114,'Ribollita','http://appsrv.foodsite.example/uploads/dishes/114.jpg','20','180',200,3,13,'13',0,'0','','4','114','2023-09-01'),
 (115,'Caponata','http://appsrv.foodsite.example/uploads/dishes/115.jpg','20','180',200,3,13,'13',0,'0','','4','115','2023-09-01'),
 (116,'Panzanella','http://appsrv.foodsite.example/uploads/dishes/116.jpg','20','180',200,3,13,'13',0,'0','','4','116','2023-09-01'),
 (117,'Cassoeula','http://appsrv.foodsite.example/uploads/dishes/117.jpg','20','180',200,3,13,'13',0,'0','','4','117','2023-09-01'),
 (118,'Bagna cauda','http://appsrv.foodsite.example/uploads/dishes/118.jpg','20','180',200,3,13,'13',0,'0','','4','118','2023-09-01'),
 (119,'Frico','http://appsrv.foodsite.example/uploads/dishes/119.jpg','20','180',200,3,13,'13',0,'0','','4','119','2023-09-01'),
 (120,'Tiella','http://appsrv.foodsite.example/uploads/dishes/120.jpg','20','180',200,3,13,'13',0,'0','','4','120','2023-09-01'),
 (121,'Cuscus','http://appsrv.foodsite.example/uploads/dishes/121.jpg','20','180',200,3,13,'13',0,'0','','4','121','2023-09-01');

INSERT INTO step (id,id_recipe,sequence,p,image1,description1) VALUES
 (1,101,1,'Tostare le fette di pane.',NULL,NULL),(2,101,2,'Condire con pomodoro, basilico e olio.',NULL,NULL),
 (3,102,1,'Rosolare il guanciale a pezzetti.',NULL,NULL),
 (4,102,2,'Cuocere gli spaghetti e mantecarli fuori dal fuoco con uova e pecorino.','http://appsrv.foodsite.example/uploads/steps/102-2.jpg','Mantecare'),
 (5,103,1,'Tostare il riso e sfumare.',NULL,NULL),(6,103,2,'Cuocere con il brodo e lo zafferano.',NULL,NULL),
 (7,104,1,'Cuocere la zucca a pezzi nel brodo.',NULL,NULL),(8,104,2,'Frullare e servire.',NULL,NULL),
 (9,105,1,'Legare la carne e rosolarla.',NULL,NULL),(10,105,2,'Cuocere in forno per un''ora e mezza.',NULL,NULL),
 (11,106,1,'Pulire le seppie tenendo il nero.',NULL,NULL),(12,106,2,'Cuocerle in umido con il loro nero.',NULL,NULL),
 (13,107,1,'Saltare le zucchine in padella.',NULL,NULL),(14,107,2,'Unire le uova sbattute e cuocere.',NULL,NULL),
 (15,108,1,'Friggere le melanzane a fette.',NULL,NULL),(16,108,2,'Fare gli strati con sugo e mozzarella e infornare.',NULL,NULL),
 (17,109,1,'Tagliare le patate a spicchi.',NULL,NULL),(18,109,2,'Cuocere in forno con olio e rosmarino.',NULL,NULL),
 (19,110,1,'Stendere la pasta e condirla.',NULL,NULL),(20,110,2,'Cuocere in forno caldissimo.',NULL,NULL),
 (21,111,1,'Montare le uova con lo zucchero e il mascarpone.',NULL,NULL),(22,111,2,'Fare gli strati con i savoiardi bagnati nel caffe.',NULL,NULL),
 (23,112,1,'Impastare uova, zucchero e farina.',NULL,NULL),(24,112,2,'Unire le mele a fette e infornare.',NULL,NULL),
 (25,113,1,'Impastare con le mandorle e formare i filoncini.',NULL,NULL),(26,113,2,'Cuocere, tagliare e ripassare in forno.',NULL,NULL);

INSERT INTO ingredient (id,id_ricetta,ingredient_item,is_tag,order_num) VALUES
 (1,101,'Ingredienti per 4 persone',1,0),(2,101,'4 fette di pane',0,1),(3,101,'2 pomodori maturi',0,2),(4,101,'basilico e olio',0,3),
 (5,102,'Ingredienti per 4 persone',1,0),(6,102,'320 g di spaghetti',0,1),(7,102,'150 g di guanciale',0,2),(8,102,'4 tuorli',0,3),(9,102,'50 g di pecorino',0,4),
 (10,103,'320 g di riso',0,1),(11,103,'1 bustina di zafferano',0,2),(12,103,'50 g di parmigiano',0,3),
 (13,104,'800 g di zucca',0,1),(14,104,'1 l di brodo vegetale',0,2),
 (15,105,'1 kg di vitello',0,1),(16,105,'rosmarino e salvia',0,2),
 (17,106,'800 g di seppie',0,1),(18,106,'200 g di pomodori pelati',0,2),
 (19,107,'4 uova',0,1),(20,107,'2 zucchine',0,2),
 (21,108,'3 melanzane',0,1),(22,108,'250 g di mozzarella',0,2),(23,108,'500 g di passata di pomodoro',0,3),
 (24,109,'800 g di patate',0,1),(25,109,'rosmarino',0,2),
 (26,110,'300 g di farina',0,1),(27,110,'200 g di mozzarella',0,2),(28,110,'200 g di pomodoro',0,3),
 (29,111,'500 g di mascarpone',0,1),(30,111,'4 uova',0,2),(31,111,'100 g di zucchero',0,3),
 (32,112,'3 mele',0,1),(33,112,'200 g di farina',0,2),(34,112,'150 g di zucchero',0,3),(35,112,'3 uova',0,4),
 (36,113,'250 g di farina',0,1),(37,113,'150 g di mandorle',0,2),(38,113,'150 g di zucchero',0,3);

INSERT INTO recipe_box (id_box,id_recipe,RECIPE_BOX_TITLE_LANG,recipe_box_title_index,RECIPE_BOX_DESC) VALUES
 (1,101,'it',1,'Il pane raffermo va benissimo.'),(2,102,'it',2,'Niente panna nella vera carbonara.'),
 (3,105,'it',3,'Far riposare la carne prima di tagliarla.'),(4,111,'it',4,'Si conserva in frigo per due giorni.');

INSERT INTO recipe_info (ID,id_recipe,kcal,fibre,lipidi,carboidrati,proteine) VALUES
 (1,101,180,3,6,26,5),(2,102,610,2,28,62,26),(3,103,450,1,14,68,11),(4,104,120,3,4,16,3),
 (5,105,380,0,18,2,48),(6,106,230,1,8,6,30),(7,107,210,2,15,4,14),(8,108,420,6,30,18,18),
 (9,109,190,3,7,28,3),(10,110,700,4,22,98,28),(12,112,330,2,12,50,6),(13,113,120,1,5,16,3);

INSERT INTO recipe_season (ID,id_recipe,id_season) VALUES (1,101,2),(2,102,3),(3,103,1),(4,103,3),(5,104,1),
 (6,105,3),(7,106,4),(8,107,2),(9,107,4),(10,108,2),(11,109,1),(12,110,2),(13,111,4),(14,112,1),(15,113,3);
INSERT INTO recipe_tipology (id,id_recipe,id_tipology) VALUES (1,102,3),(2,103,3),(3,105,1),(4,106,4),(5,111,2);

INSERT INTO ingredienti_genio_frigorifero (ID,Codice_Alimento,Ingrediente) VALUES
 (1,'000100','Spaghetti'),(2,'000200','Uova'),(3,'000300','Pomodoro'),(4,'000301','Pomodorini'),(5,'000400','Pane'),
 (6,'000500','Riso'),(7,'000600','Zucca'),(8,'000700','Vitello'),(9,'000800','Seppie'),(10,'000900','Zucchine'),
 (11,'001000','Melanzane'),(12,'001100','Patate'),(13,'001200','Mozzarella'),(14,'001300','Mascarpone'),
 (15,'001400','Mele'),(16,'001500','Farina'),(17,'001600','Mandorle'),(18,'001700','Guanciale'),
 (19,'001800','Parmigiano'),(20,'001900','Zucchero');
INSERT INTO ingredienti_genio_frigorifero_alias (id,ingredient_parent_id,ingredient_child_id) VALUES (1,3,4);
INSERT INTO inran (ID,CATEGORIA,Codice_Alimento,Descrizione,Kcal) VALUES
 (1,'Cereali','000100','Pasta di semola',353),(2,'Uova','000200','Uovo di gallina intero',128),
 (3,'Ortaggi','000300','Pomodori maturi',19),(4,'Ortaggi','000301','Pomodorini',19),(5,'Cereali','000400','Pane comune',275),
 (6,'Cereali','000500','Riso brillato',332),(7,'Ortaggi','000600','Zucca gialla',18),(8,'Carni','000700','Vitello magro',92),
 (9,'Pesci','000800','Seppia',72),(10,'Ortaggi','000900','Zucchine',11),(11,'Ortaggi','001000','Melanzane',18),
 (12,'Ortaggi','001100','Patate',85),(13,'Formaggi','001200','Mozzarella di vacca',253),
 (14,'Formaggi','001300','Mascarpone',455),(15,'Frutta','001400','Mele fresche',45),
 (16,'Cereali','001500','Farina di frumento tipo 00',343),(17,'Frutta secca','001600','Mandorle dolci',603),
 (18,'Carni','001700','Guanciale',655),(19,'Formaggi','001800','Parmigiano',392),(20,'Dolci','001900','Zucchero',392);
INSERT INTO recipe_ingredienti_calorie (ID,ID_RECIPE,ID_INGREDIENTE,DESCR_INGREDIENTE,PESO,QUANTITY,ID_UNITA4INRAN) VALUES
 (1,101,5,'pane','200',4,2),(2,101,3,'pomodoro','200',2,3),(3,102,1,'spaghetti','320',320,1),(4,102,18,'guanciale','150',150,1),
 (5,102,2,'uova','80',4,4),(6,103,6,'riso','320',320,1),(7,103,19,'parmigiano','50',50,1),(8,104,7,'zucca','800',800,1),
 (9,105,8,'vitello','1000',1000,1),(10,106,9,'seppie','800',800,1),(11,106,3,'pomodori pelati','200',200,1),
 (12,107,2,'uova','240',4,4),(13,107,10,'zucchine','300',2,3),(14,108,11,'melanzane','900',3,3),
 (15,108,13,'mozzarella','250',250,1),(16,108,3,'passata di pomodoro','500',500,1),(17,109,12,'patate','800',800,1),
 (18,110,16,'farina','300',300,1),(19,110,13,'mozzarella','200',200,1),(20,110,4,'pomodorini','200',200,1),
 (21,111,14,'mascarpone','500',500,1),(22,111,2,'uova','240',4,4),(23,111,20,'zucchero','100',100,1),
 (24,112,15,'mele','450',3,3),(25,112,16,'farina','200',200,1),(26,112,20,'zucchero','150',150,1),
 (27,113,16,'farina','250',250,1),(28,113,17,'mandorle','150',150,1),(29,113,20,'zucchero','150',150,1),
 (30,112,2,'uova','180',3,4);
INSERT INTO recipe_ingredienti_genio_frigorifero SELECT DISTINCT ID_RECIPE, ID_INGREDIENTE FROM recipe_ingredienti_calorie;

INSERT INTO vini (ID,Nome,Regione,Vitigno,Zona_Origine,Tipologia,Odore,Sapore,Grado_Minimo,Invecchiamento,Abbinamento,DOC_DOCG,Colore) VALUES
 (1,'Frascati','Lazio','Malvasia, Trebbiano','Castelli Romani','Bianco','delicato','secco, sapido','11','nessuno','antipasti, primi','DOCG','giallo paglierino'),
 (2,'Chianti Classico','Toscana','Sangiovese','Chianti','Rosso','viola mammola','asciutto, armonico','12','7 mesi','carni, pizze','DOCG','rosso rubino'),
 (3,'Barolo','Piemonte','Nebbiolo','Langhe','Rosso','etereo, intenso','pieno, austero','13','38 mesi','arrosti','DOCG','rosso granato'),
 (4,'Bardolino Chiaretto','Veneto','Corvina, Rondinella','Lago di Garda','Rosato','fruttato','fresco','10.5','nessuno','uova, verdure','DOC','rosa tenue'),
 (5,'Prosecco','Veneto','Glera','Valdobbiadene','Spumante','floreale','fresco, vivace','10.5','nessuno','aperitivi, pizze','DOCG','giallo paglierino'),
 (6,'Passito di Pantelleria','Sicilia','Zibibbo','Pantelleria','Passito','albicocca, miele','dolce','14','nessuno','dolci secchi','DOC','ambrato'),
 (7,'Soave','Veneto','Garganega','Soave','Bianco','fine','asciutto','10.5','nessuno','pesce, risotti','DOC','giallo paglierino');
INSERT INTO ricette_vino (id_ricetta,ID_VINO) VALUES (101,1),(102,1),(102,2),(103,7),(104,1),(105,3),(106,7),
 (107,4),(108,2),(109,4),(110,2),(110,5),(111,6),(112,6),(113,6);

INSERT INTO menucategory (id,name,image,description,hasSubcategories,parent) VALUES
 ('1','Menu regionali','http://appsrv.foodsite.example/uploads/menu/1.jpg','I menu delle regioni',0,'0'),
 ('2','Menu delle feste','http://appsrv.foodsite.example/uploads/menu/2.jpg','Per le ricorrenze',1,'0'),
 ('21','Natale','http://appsrv.foodsite.example/uploads/menu/21.jpg','Il pranzo di Natale',0,'2'),
 ('22','Pasqua','http://appsrv.foodsite.example/uploads/menu/22.jpg','Il pranzo di Pasqua',0,'2'),
 ('3','Menu a sorpresa','http://appsrv.foodsite.example/uploads/menu/3.jpg','Un menu a caso',0,'0'),
 ('4','Menu vegetariani','http://appsrv.foodsite.example/uploads/menu/4.jpg','Senza carne ne pesce',0,'0'),
 ('custom9','I miei menu','http://appsrv.foodsite.example/uploads/menu/9.jpg','',1,'0');
INSERT INTO menu (ID,ID_ANTIPASTO,ID_PRIMO,ID_SECONDO,ID_CONTORNO,ID_DOLCE,ID_PIZZE,CATEGORIA,SOTTOCATEGORIA) VALUES
 ('R4','101','102','108','109','111','110','1','4'),('R7','101','102','105','109','111','0','1','7'),
 ('R9','101','103','105','109','113','0','1','9'),('R20','101','103','106','109','111','0','1','20'),
 ('N1','101','103','105','109','112','0','21','0'),('P1','107','102','106','109','111','0','22','0'),
 ('V1','101','104','108','109','112','110','4','0');
INSERT INTO menu (ID,ID_ANTIPASTO,ID_PRIMO,ID_SECONDO,ID_CONTORNO,ID_DOLCE,ID_PIZZE,CATEGORIA,SOTTOCATEGORIA) VALUES
 ('R12','999','0','0','0','0','0','1','12');

INSERT INTO special (id,name,image,description) VALUES
 (1,'Speciale Natale','http://appsrv.foodsite.example/uploads/special/1.jpg','Le ricette delle feste'),
 (2,'Dolci della tradizione','http://appsrv.foodsite.example/uploads/special/2.jpg','I dolci di casa');
INSERT INTO special_recipe (ID,id_recipe,id_special) VALUES (1,105,1),(2,112,1),(3,103,1),(4,111,2),(5,113,2);

PRAGMA user_version = 4;
