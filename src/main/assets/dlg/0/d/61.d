Window id=61 x=0 y=0 w=800 h=480 {
  TabDialog id=107 x=0 y=0 w=800 h=440 spans=100,100,100,100,100 {
    Window id=101 x=0 y=40 w=800 h=400 {
      PanelNode id=1 x=0 y=0 w=400 h=400 {
        ActionHandler3 id=1 x=0 y=0 w=76 h=36
        ActionHandler3 id=2 x=80 y=0 w=76 h=36
        ActionHandler3 id=3 x=160 y=0 w=76 h=36
        ActionHandler3 id=4 x=240 y=0 w=76 h=36
        ActionHandler3 id=5 x=320 y=0 w=76 h=36
        ActionHandler3 id=6 x=0 y=40 w=76 h=36
        ActionHandler3 id=7 x=80 y=40 w=76 h=36
        ActionHandler3 id=8 x=160 y=40 w=76 h=36
        ActionHandler3 id=9 x=240 y=40 w=76 h=36
        ActionHandler3 id=10 x=320 y=40 w=76 h=36
        ActionHandler3 id=11 x=0 y=80 w=76 h=36
        ActionHandler3 id=17 x=80 y=80 w=76 h=36
        ActionHandler3 id=18 x=160 y=80 w=76 h=36
        ActionHandler3 id=19 x=240 y=80 w=76 h=36
        ActionHandler3 id=23 x=320 y=80 w=76 h=36 text="转向"
        ActionHandler3 id=24 x=0 y=120 w=76 h=36 text="换装"
        ActionHandler3 id=30 x=80 y=120 w=76 h=36 touch=0
        ActionHandler3 id=29 x=160 y=120 w=76 h=36 touch=0
        ActionHandler3 id=36 x=240 y=120 w=76 h=36 touch=0
        BitmapItem id=25 x=320 y=120 w=76 h=36 touch=0
        BitmapItem id=32 x=0 y=160 w=76 h=36 text="套装"
        BitmapItem id=33 x=80 y=160 w=76 h=36 text="星套"
        BitmapItem id=34 x=160 y=160 w=76 h=36 touch=0
        TextDlgItem id=35 x=240 y=160 w=76 h=36 color=#FFD700
        BitmapItem id=100 x=320 y=160 w=76 h=36 touch=0
        ActionHandler3 id=31 x=0 y=200 w=76 h=36 touch=0
        PanelNode id=109 x=0 y=340 w=400 h=50 {
          BitmapItem id=1 x=0 y=0 w=60 h=40 touch=0
        }
      }
      PanelNode id=2 x=400 y=0 w=400 h=400 {
        TextDlgItem id=1 x=0 y=0 w=62 h=26 color=#FFFFFF
        TextDlgItem id=2 x=66 y=0 w=62 h=26 color=#FFFFFF
        DrawDialogItem id=3 x=132 y=0 w=62 h=26 color=#3CB371
        TextDlgItem id=4 x=198 y=0 w=62 h=26 color=#FFFFFF
        TextDlgItem id=5 x=264 y=0 w=62 h=26 color=#FFFFFF
        TextDlgItem id=6 x=330 y=0 w=62 h=26 color=#FFFFFF
        TextDlgItem id=7 x=0 y=30 w=62 h=26 color=#FFFFFF
        TextDlgItem id=8 x=66 y=30 w=62 h=26 color=#FFFFFF
        TextDlgItem id=9 x=132 y=30 w=62 h=26 color=#FFFFFF
        TextDlgItem id=10 x=198 y=30 w=62 h=26 color=#FFFFFF
        TextDlgItem id=11 x=264 y=30 w=62 h=26 color=#FFFFFF
        TextDlgItem id=12 x=330 y=30 w=62 h=26 color=#FFFFFF
        TextDlgItem id=13 x=0 y=60 w=62 h=26 color=#FFD700
        TextDlgItem id=20 x=66 y=60 w=62 h=26 color=#FFFFFF
        DrawDialogItem id=21 x=132 y=60 w=62 h=26 color=#3CB371
        TextDlgItem id=41 x=198 y=60 w=62 h=26 color=#C0C0C0
        TextDlgItem id=46 x=264 y=60 w=62 h=26 color=#C0C0C0
        ActionHandler3 id=47 x=330 y=60 w=62 h=26 touch=0
        TextDlgItem id=14 x=0 y=90 w=62 h=26 color=#FFFF00
        TextDlgItem id=15 x=66 y=90 w=62 h=26 color=#FFFF00
        TextDlgItem id=16 x=132 y=90 w=62 h=26 color=#FFFF00
        TextDlgItem id=17 x=198 y=90 w=62 h=26 color=#FFFF00
        TextDlgItem id=18 x=264 y=90 w=62 h=26 color=#FFFF00
        TextDlgItem id=19 x=330 y=90 w=62 h=26 color=#FFFF00
        BitmapItem id=24 x=0 y=120 w=62 h=26 text="+"
        BitmapItem id=25 x=66 y=120 w=62 h=26 text="+"
        BitmapItem id=26 x=132 y=120 w=62 h=26 text="+"
        BitmapItem id=27 x=198 y=120 w=62 h=26 text="+"
        BitmapItem id=28 x=264 y=120 w=62 h=26 text="+"
        BitmapItem id=29 x=330 y=120 w=62 h=26 text="+"
        BitmapItem id=34 x=0 y=150 w=62 h=26 text="-"
        BitmapItem id=35 x=66 y=150 w=62 h=26 text="-"
        BitmapItem id=36 x=132 y=150 w=62 h=26 text="-"
        BitmapItem id=37 x=198 y=150 w=62 h=26 text="-"
        BitmapItem id=38 x=264 y=150 w=62 h=26 text="-"
        BitmapItem id=39 x=330 y=150 w=62 h=26 text="-"
        ActionHandler3 id=42 x=0 y=180 w=62 h=26 text="洗点"
        BitmapItem id=43 x=66 y=180 w=62 h=26 text="确定"
        BitmapItem id=44 x=132 y=180 w=62 h=26 text="推荐"
        BitmapItem id=45 x=198 y=180 w=62 h=26 text="善心"
      }
    }
    Window id=102 x=0 y=40 w=800 h=400 {
      PanelNode id=1 x=0 y=0 w=400 h=400 {
      }
      PanelNode id=2 x=400 y=0 w=400 h=400 {
        TextDlgItem id=1 x=0 y=0 w=76 h=26 color=#FFFFFF
        TextDlgItem id=2 x=80 y=0 w=76 h=26 color=#FFFFFF
        TextDlgItem id=3 x=160 y=0 w=76 h=26 color=#FFFFFF
        TextDlgItem id=4 x=240 y=0 w=76 h=26 color=#FFFFFF
        TextDlgItem id=5 x=320 y=0 w=76 h=26 color=#FFFFFF
        TextDlgItem id=6 x=0 y=30 w=76 h=26 color=#FFFFFF
        TextDlgItem id=7 x=80 y=30 w=76 h=26 color=#FFFFFF
        TextDlgItem id=8 x=160 y=30 w=76 h=26 color=#FFFFFF
        TextDlgItem id=9 x=240 y=30 w=76 h=26 color=#FFFFFF
        TextDlgItem id=10 x=320 y=30 w=76 h=26 color=#FFFFFF
        TextDlgItem id=11 x=0 y=60 w=76 h=26 color=#FFFFFF
        TextDlgItem id=12 x=80 y=60 w=76 h=26 color=#FFFFFF
        TextDlgItem id=13 x=160 y=60 w=76 h=26 color=#FFFFFF
        BitmapItem id=14 x=240 y=60 w=76 h=26 text="核心"
        BitmapItem id=15 x=320 y=60 w=76 h=26 text="票位"
        BitmapItem id=16 x=0 y=90 w=76 h=26 text="票位"
        LinkDlgItem id=17 x=80 y=90 w=76 h=26 color=#00BFFF
        LinkDlgItem id=18 x=160 y=90 w=76 h=26 color=#00BFFF
        LinkDlgItem id=19 x=240 y=90 w=76 h=26 color=#00BFFF
        LinkDlgItem id=20 x=320 y=90 w=76 h=26 color=#00BFFF
        LinkDlgItem id=21 x=0 y=120 w=76 h=26 color=#00BFFF
        LinkDlgItem id=22 x=80 y=120 w=76 h=26 color=#00BFFF
        LinkDlgItem id=23 x=160 y=120 w=76 h=26 color=#00BFFF
        BitmapItem id=24 x=240 y=120 w=76 h=26 touch=0
        LinkDlgItem id=25 x=320 y=120 w=76 h=26 color=#00BFFF
        BitmapItem id=26 x=0 y=150 w=76 h=26 touch=0
        ActionHandler3 id=40 x=80 y=150 w=76 h=26 touch=0
        TextDlgItem id=41 x=160 y=150 w=76 h=26 color=#FFFFFF
        TextDlgItem id=42 x=240 y=150 w=76 h=26 color=#FFFFFF
      }
    }
    Window id=103 x=0 y=40 w=800 h=400 {
      PanelNode id=1 x=0 y=0 w=400 h=400 {
        ActionHandler3 id=11 x=0 y=0 w=76 h=36
        ActionHandler3 id=12 x=80 y=0 w=76 h=36
        ActionHandler3 id=13 x=160 y=0 w=76 h=36
        ActionHandler3 id=14 x=240 y=0 w=76 h=36
        ActionHandler3 id=15 x=320 y=0 w=76 h=36
        TextDlgItem id=2 x=0 y=40 w=76 h=36 color=#FFFFFF
        ActionHandler3 id=30 x=80 y=40 w=76 h=36 touch=0
        ActionHandler3 id=50 x=160 y=40 w=76 h=36 text="左"
        ActionHandler3 id=51 x=240 y=40 w=76 h=36 text="右"
        ActionHandler3 id=35 x=320 y=40 w=76 h=36 touch=0
        ActionHandler3 id=36 x=0 y=80 w=76 h=36 touch=0
        BitmapItem id=34 x=80 y=80 w=76 h=36 touch=0
        BitmapItem id=37 x=160 y=80 w=76 h=36 text="上马"
        PanelNode id=100 x=0 y=200 w=400 h=100 {
          ActionHandler3 id=1 x=0 y=0 w=129 h=26 touch=0
          TextDlgItem id=2 x=133 y=0 w=129 h=26 color=#FFFFFF
          TextDlgItem id=3 x=266 y=0 w=129 h=26 color=#FFFFFF
          ActionHandler3 id=4 x=0 y=30 w=129 h=26 touch=0
          TextDlgItem id=5 x=133 y=30 w=129 h=26 color=#FFFFFF
          TextDlgItem id=6 x=266 y=30 w=129 h=26 color=#FFFFFF
        }
      }
      PanelNode id=2 x=400 y=0 w=400 h=400 {
        ActionHandler3 id=1 x=0 y=0 w=46 h=26
        ActionHandler3 id=2 x=50 y=0 w=46 h=26
        ActionHandler3 id=3 x=100 y=0 w=46 h=26
        ActionHandler3 id=4 x=150 y=0 w=46 h=26
        ActionHandler3 id=5 x=200 y=0 w=46 h=26
        ActionHandler3 id=6 x=250 y=0 w=46 h=26
        ActionHandler3 id=7 x=300 y=0 w=46 h=26
        ActionHandler3 id=8 x=350 y=0 w=46 h=26
        BitmapItem id=40 x=0 y=30 w=46 h=26 touch=0
        BitmapItem id=41 x=50 y=30 w=46 h=26 touch=0
        BitmapItem id=42 x=100 y=30 w=46 h=26 touch=0
        BitmapItem id=43 x=150 y=30 w=46 h=26 touch=0
        BitmapItem id=44 x=200 y=30 w=46 h=26 touch=0
        BitmapItem id=45 x=250 y=30 w=46 h=26 touch=0
        BitmapItem id=46 x=300 y=30 w=46 h=26 touch=0
        BitmapItem id=47 x=350 y=30 w=46 h=26 touch=0
        BitmapItem id=51 x=0 y=60 w=46 h=26 touch=0
        BitmapItem id=52 x=50 y=60 w=46 h=26 touch=0
        BitmapItem id=53 x=100 y=60 w=46 h=26 touch=0
        BitmapItem id=54 x=150 y=60 w=46 h=26 touch=0
        BitmapItem id=55 x=200 y=60 w=46 h=26 touch=0
        BitmapItem id=56 x=250 y=60 w=46 h=26 touch=0
        BitmapItem id=57 x=300 y=60 w=46 h=26 touch=0
        BitmapItem id=61 x=350 y=60 w=46 h=26 touch=0
        BitmapItem id=62 x=0 y=90 w=46 h=26 touch=0
        BitmapItem id=63 x=50 y=90 w=46 h=26 touch=0
        BitmapItem id=64 x=100 y=90 w=46 h=26 touch=0
        BitmapItem id=65 x=150 y=90 w=46 h=26 touch=0
        BitmapItem id=66 x=200 y=90 w=46 h=26 touch=0
        BitmapItem id=67 x=250 y=90 w=46 h=26 touch=0
        DrawDialogItem id=33 x=300 y=90 w=46 h=26 color=#3CB371
        TextDlgItem id=34 x=350 y=90 w=46 h=26 color=#FFFFFF
        BitmapItem id=35 x=0 y=120 w=46 h=26 text="进阶"
        BitmapItem id=36 x=50 y=120 w=46 h=26 text="驯化"
        BitmapItem id=37 x=100 y=120 w=46 h=26 touch=0
        TextDlgItem id=13 x=150 y=120 w=46 h=26 color=#FFFFFF
        TextDlgItem id=20 x=200 y=120 w=46 h=26 color=#FFFFFF
        TextDlgItem id=14 x=250 y=120 w=46 h=26 color=#FFFFFF
        TextDlgItem id=15 x=300 y=120 w=46 h=26 color=#FFFFFF
        TextDlgItem id=18 x=350 y=120 w=46 h=26 color=#FFFFFF
        TextDlgItem id=19 x=0 y=150 w=46 h=26 color=#FFFFFF
        TextDlgItem id=16 x=50 y=150 w=46 h=26 color=#FFFFFF
        TextDlgItem id=17 x=100 y=150 w=46 h=26 color=#FFFFFF
        TextDlgItem id=32 x=150 y=150 w=46 h=26 color=#FFFFFF
        TextDlgItem id=21 x=200 y=150 w=46 h=26 color=#FFFFFF
        TextDlgItem id=22 x=250 y=150 w=46 h=26 color=#FFFFFF
        TextDlgItem id=23 x=300 y=150 w=46 h=26 color=#FFFFFF
        TextDlgItem id=24 x=350 y=150 w=46 h=26 color=#FFFFFF
        TextDlgItem id=25 x=0 y=180 w=46 h=26 color=#FFFFFF
        TextDlgItem id=28 x=50 y=180 w=46 h=26 color=#FFFFFF
        TextDlgItem id=29 x=100 y=180 w=46 h=26 color=#FFFFFF
        TextDlgItem id=26 x=150 y=180 w=46 h=26 color=#FFFFFF
        TextDlgItem id=27 x=200 y=180 w=46 h=26 color=#FFFFFF
        TextDlgItem id=30 x=250 y=180 w=46 h=26 color=#FFFFFF
        TextDlgItem id=31 x=300 y=180 w=46 h=26 color=#FFFFFF
      }
    }
    Window id=104 x=0 y=40 w=800 h=400 {
      PanelNode id=1 x=0 y=0 w=400 h=100 {
        ActionHandler3 id=1 x=0 y=0 w=62 h=26 touch=0
        TextDlgItem id=2 x=66 y=0 w=62 h=26 color=#FFFFFF
        BitmapItem id=10 x=132 y=0 w=62 h=26
        BitmapItem id=11 x=198 y=0 w=62 h=26
        ActionHandler3 id=13 x=264 y=0 w=62 h=26
        ActionHandler3 id=14 x=330 y=0 w=62 h=26
      }
      PanelNode id=3 x=0 y=100 w=400 h=300 {
        TextDlgItem id=2 x=0 y=0 w=62 h=26 color=#FFFFFF
        ActionHandler3 id=70 x=66 y=0 w=62 h=26
        ActionHandler3 id=71 x=132 y=0 w=62 h=26
        ActionHandler3 id=72 x=198 y=0 w=62 h=26
        ActionHandler3 id=73 x=264 y=0 w=62 h=26
        ActionHandler3 id=74 x=330 y=0 w=62 h=26
        ActionHandler3 id=75 x=0 y=30 w=62 h=26
        BitmapItem id=80 x=66 y=30 w=62 h=26 touch=0
        BitmapItem id=81 x=132 y=30 w=62 h=26 touch=0
        BitmapItem id=82 x=198 y=30 w=62 h=26 touch=0
        BitmapItem id=83 x=264 y=30 w=62 h=26 touch=0
        BitmapItem id=84 x=330 y=30 w=62 h=26 touch=0
        BitmapItem id=85 x=0 y=60 w=62 h=26 touch=0
        BitmapItem id=86 x=66 y=60 w=62 h=26 touch=0
        BitmapItem id=87 x=132 y=60 w=62 h=26 touch=0
        BitmapItem id=88 x=198 y=60 w=62 h=26 touch=0
        BitmapItem id=89 x=264 y=60 w=62 h=26 touch=0
        BitmapItem id=90 x=330 y=60 w=62 h=26 touch=0
        BitmapItem id=91 x=0 y=90 w=62 h=26 touch=0
        BitmapItem id=76 x=66 y=90 w=62 h=26
        BitmapItem id=77 x=132 y=90 w=62 h=26
        TextDlgItem id=3 x=198 y=90 w=62 h=26 color=#FFFFFF
        TextDlgItem id=4 x=264 y=90 w=62 h=26 color=#FFFFFF
        TextDlgItem id=5 x=330 y=90 w=62 h=26 color=#FFFFFF
        TextDlgItem id=9 x=0 y=120 w=62 h=26 color=#FFFFFF
        TextDlgItem id=6 x=66 y=120 w=62 h=26 color=#FFFFFF
        TextDlgItem id=7 x=132 y=120 w=62 h=26 color=#FFFFFF
        ActionHandler3 id=105 x=198 y=120 w=62 h=26 touch=0
      }
      PanelNode id=2 x=400 y=0 w=400 h=400 {
        ActionHandler3 id=105 x=0 y=0 w=46 h=26 touch=0
        ActionHandler3 id=50 x=50 y=0 w=46 h=26
        ActionHandler3 id=51 x=100 y=0 w=46 h=26
        ActionHandler3 id=52 x=150 y=0 w=46 h=26
        ActionHandler3 id=53 x=200 y=0 w=46 h=26
        ActionHandler3 id=54 x=250 y=0 w=46 h=26
        BitmapItem id=55 x=300 y=0 w=46 h=26 touch=0
        BitmapItem id=56 x=350 y=0 w=46 h=26 touch=0
        BitmapItem id=57 x=0 y=30 w=46 h=26 touch=0
        BitmapItem id=58 x=50 y=30 w=46 h=26 touch=0
        BitmapItem id=59 x=100 y=30 w=46 h=26 touch=0
        BitmapItem id=70 x=150 y=30 w=46 h=26 touch=0
        BitmapItem id=71 x=200 y=30 w=46 h=26 touch=0
        BitmapItem id=72 x=250 y=30 w=46 h=26 touch=0
        BitmapItem id=73 x=300 y=30 w=46 h=26 touch=0
        BitmapItem id=74 x=350 y=30 w=46 h=26 touch=0
        BitmapItem id=43 x=0 y=60 w=46 h=26
        BitmapItem id=44 x=50 y=60 w=46 h=26
        BitmapItem id=45 x=100 y=60 w=46 h=26
        BitmapItem id=46 x=150 y=60 w=46 h=26
        BitmapItem id=47 x=200 y=60 w=46 h=26
        BitmapItem id=48 x=250 y=60 w=46 h=26
        ActionHandler3 id=60 x=300 y=60 w=46 h=26
        ActionHandler3 id=61 x=350 y=60 w=46 h=26
        ActionHandler3 id=62 x=0 y=90 w=46 h=26
        ActionHandler3 id=63 x=50 y=90 w=46 h=26
        BitmapItem id=40 x=100 y=90 w=46 h=26
        TextBox id=49 x=150 y=90 w=46 h=26
        TextDlgItem id=13 x=200 y=90 w=46 h=26 color=#FFFFFF
        TextDlgItem id=14 x=250 y=90 w=46 h=26 color=#FFFFFF
        DrawDialogItem id=15 x=300 y=90 w=46 h=26 color=#3CB371
        DrawDialogItem id=16 x=350 y=90 w=46 h=26 color=#3CB371
        TextDlgItem id=19 x=0 y=120 w=46 h=26 color=#FFFFFF
        TextDlgItem id=21 x=50 y=120 w=46 h=26 color=#FFFFFF
        TextDlgItem id=22 x=100 y=120 w=46 h=26 color=#FFFFFF
        TextDlgItem id=23 x=150 y=120 w=46 h=26 color=#FFFFFF
        TextDlgItem id=24 x=200 y=120 w=46 h=26 color=#FFFFFF
        TextDlgItem id=25 x=250 y=120 w=46 h=26 color=#FFFFFF
        TextDlgItem id=26 x=300 y=120 w=46 h=26 color=#FFFFFF
        TextDlgItem id=27 x=350 y=120 w=46 h=26 color=#FFFFFF
        TextDlgItem id=28 x=0 y=150 w=46 h=26 color=#FFFFFF
        TextDlgItem id=29 x=50 y=150 w=46 h=26 color=#FFFFFF
        TextDlgItem id=30 x=100 y=150 w=46 h=26 color=#FFFFFF
        TextDlgItem id=31 x=150 y=150 w=46 h=26 color=#FFFFFF
        TextDlgItem id=32 x=200 y=150 w=46 h=26 color=#FFFFFF
        TextDlgItem id=33 x=250 y=150 w=46 h=26 color=#FFFFFF
        TextDlgItem id=34 x=300 y=150 w=46 h=26 color=#FFFFFF
        TextDlgItem id=35 x=350 y=150 w=46 h=26 color=#FFFFFF
        TextDlgItem id=36 x=0 y=180 w=46 h=26 color=#FFFFFF
      }
      PanelNode id=4 x=200 y=50 w=400 h=300 {
        PanelNode id=108 x=0 y=0 w=400 h=150 {
          TextDlgItem id=1 x=0 y=0 w=76 h=26 color=#FFFFFF
          TextDlgItem id=2 x=80 y=0 w=76 h=26 color=#FFFFFF
          TextDlgItem id=3 x=160 y=0 w=76 h=26 color=#FFFFFF
          TextDlgItem id=4 x=240 y=0 w=76 h=26 color=#FFFFFF
          TextDlgItem id=5 x=320 y=0 w=76 h=26 color=#FFFFFF
          TextDlgItem id=6 x=0 y=30 w=76 h=26 color=#FFFFFF
          TextDlgItem id=7 x=80 y=30 w=76 h=26 color=#FFFFFF
          TextDlgItem id=8 x=160 y=30 w=76 h=26 color=#FFFFFF
          TextDlgItem id=9 x=240 y=30 w=76 h=26 color=#FFFFFF
          TextDlgItem id=10 x=320 y=30 w=76 h=26 color=#FFFFFF
        }
        BitmapItem id=110 x=0 y=160 w=96 h=32
        BitmapItem id=111 x=100 y=160 w=96 h=32
        BitmapItem id=112 x=200 y=160 w=96 h=32
        BitmapItem id=113 x=300 y=160 w=96 h=32
        BitmapItem id=114 x=0 y=196 w=96 h=32
        BitmapItem id=115 x=100 y=196 w=96 h=32
        BitmapItem id=116 x=200 y=196 w=96 h=32
        BitmapItem id=117 x=300 y=196 w=96 h=32
      }
    }
    Window id=105 x=0 y=40 w=800 h=400 {
      PanelNode id=1 x=0 y=0 w=400 h=400 {
      }
      PanelNode id=2 x=0 y=0 w=800 h=400 {
        ListDialogItem id=1 x=10 y=10 w=580 h=380 column=8
        TextDlgItem id=2 x=600 y=10 w=190 h=24 color=#FFD700
        TextDlgItem id=3 x=600 y=40 w=190 h=24 color=#C0C0C0
        TextDlgItem id=4 x=600 y=70 w=190 h=24 color=#C0C0C0
        BitmapItem id=14 x=600 y=160 w=90 h=40 text="整理"
        BitmapItem id=15 x=700 y=160 w=90 h=40 text="锻造"
        BitmapItem id=17 x=600 y=210 w=90 h=40 text="设置"
        BitmapItem id=18 x=700 y=210 w=90 h=40 text="出售"
      }
      PanelNode id=3 x=0 y=0 w=10 h=10
    }
    ActionHandler3 id=106 x=510 y=0 w=80 h=36 fixed=1 touch=0
    BitmapItem id=126 x=600 y=0 w=80 h=36 fixed=1 touch=0
    BitmapItem id=125 x=690 y=0 w=100 h=36 fixed=1 text="仓库"
  }
  ActionHandler3 id=2 x=0 y=444 w=100 h=36 touch=0
  BitmapItem id=100 x=110 y=444 w=100 h=36
  TextDlgItem id=1 x=220 y=444 w=120 h=36 color=#FFD700
  BitmapItem id=50 x=350 y=444 w=80 h=36 text="关闭"
  TabDialog id=3 x=600 y=290 w=200 h=150 spans=33,33,33,33,33,35 {
    Window id=1 x=0 y=20 w=200 h=130 {
      PanelNode id=1 x=0 y=0 w=200 h=130 {
        CheckBoxItem id=1 x=0 y=0 w=38 h=18 text="5元"
        CheckBoxItem id=2 x=40 y=0 w=38 h=18 text="10元"
        CheckBoxItem id=3 x=80 y=0 w=38 h=18 text="20元"
        CheckBoxItem id=4 x=120 y=0 w=38 h=18 text="30元"
        CheckBoxItem id=5 x=160 y=0 w=38 h=18 text="50元"
        CheckBoxItem id=6 x=0 y=20 w=38 h=18 text="100元"
        CheckBoxItem id=7 x=40 y=20 w=38 h=18 text="200元"
        CheckBoxItem id=8 x=80 y=20 w=38 h=18 text="500元"
        CheckBoxItem id=9 x=120 y=20 w=38 h=18 text="1000元"
        CheckBoxItem id=10 x=160 y=20 w=38 h=18 text="2000元"
        CheckBoxItem id=11 x=0 y=40 w=38 h=18 text="其他"
        TextDlgItem id=13 x=0 y=62 w=120 h=18 color=#FFFFFF
        TextDlgItem id=14 x=120 y=62 w=40 h=18 color=#FFD700 text="0"
        TextDlgItem id=15 x=160 y=62 w=40 h=18 color=#FFFFFF text="元宝"
        TextBox id=16 x=0 y=82 w=90 h=20 mode=1
        BitmapItem id=26 x=130 y=106 w=70 h=22 text="充值"
      }
    }
    Window id=2 x=0 y=20 w=200 h=130 {
      PanelNode id=1 x=0 y=0 w=200 h=130 {
        CheckBoxItem id=1 x=0 y=0 w=38 h=18 text="5元"
        CheckBoxItem id=2 x=40 y=0 w=38 h=18 text="10元"
        CheckBoxItem id=3 x=80 y=0 w=38 h=18 text="20元"
        CheckBoxItem id=4 x=120 y=0 w=38 h=18 text="30元"
        CheckBoxItem id=5 x=160 y=0 w=38 h=18 text="50元"
        CheckBoxItem id=6 x=0 y=20 w=38 h=18 text="100元"
        CheckBoxItem id=7 x=40 y=20 w=38 h=18 text="200元"
        CheckBoxItem id=8 x=80 y=20 w=38 h=18 text="500元"
        CheckBoxItem id=9 x=120 y=20 w=38 h=18 text="1000元"
        CheckBoxItem id=10 x=160 y=20 w=38 h=18 text="2000元"
        CheckBoxItem id=11 x=0 y=40 w=38 h=18 text="其他"
        TextDlgItem id=13 x=0 y=62 w=120 h=18 color=#FFFFFF
        TextDlgItem id=14 x=120 y=62 w=40 h=18 color=#FFD700 text="0"
        TextDlgItem id=15 x=160 y=62 w=40 h=18 color=#FFFFFF text="元宝"
        TextBox id=16 x=0 y=82 w=90 h=20 mode=1
        BitmapItem id=26 x=130 y=106 w=70 h=22 text="充值"
      }
    }
    Window id=3 x=0 y=20 w=200 h=130 {
      PanelNode id=1 x=0 y=0 w=200 h=130 {
        CheckBoxItem id=1 x=0 y=0 w=38 h=18 text="10元"
        CheckBoxItem id=2 x=40 y=0 w=38 h=18 text="20元"
        CheckBoxItem id=3 x=80 y=0 w=38 h=18 text="30元"
        CheckBoxItem id=4 x=120 y=0 w=38 h=18 text="50元"
        CheckBoxItem id=5 x=160 y=0 w=38 h=18 text="100元"
        CheckBoxItem id=6 x=0 y=20 w=38 h=18 text="300元"
        CheckBoxItem id=7 x=40 y=20 w=38 h=18 text="500元"
        TextDlgItem id=13 x=0 y=42 w=120 h=18 color=#FFFFFF
        TextDlgItem id=14 x=120 y=42 w=40 h=18 color=#FFD700 text="0"
        TextDlgItem id=15 x=160 y=42 w=40 h=18 color=#FFFFFF text="元宝"
        TextBox id=20 x=0 y=62 w=200 h=20 mode=1
        TextBox id=21 x=0 y=84 w=120 h=20 mode=1
        BitmapItem id=26 x=130 y=106 w=70 h=22 text="充值"
      }
    }
    Window id=4 x=0 y=20 w=200 h=130 {
      PanelNode id=1 x=0 y=0 w=200 h=130 {
        CheckBoxItem id=1 x=0 y=0 w=38 h=18 text="20元"
        CheckBoxItem id=2 x=40 y=0 w=38 h=18 text="30元"
        CheckBoxItem id=3 x=80 y=0 w=38 h=18 text="50元"
        CheckBoxItem id=4 x=120 y=0 w=38 h=18 text="100元"
        CheckBoxItem id=5 x=160 y=0 w=38 h=18 text="300元"
        CheckBoxItem id=6 x=0 y=20 w=38 h=18 text="500元"
        TextDlgItem id=13 x=0 y=42 w=120 h=18 color=#FFFFFF
        TextDlgItem id=14 x=120 y=42 w=40 h=18 color=#FFD700 text="0"
        TextDlgItem id=15 x=160 y=42 w=40 h=18 color=#FFFFFF text="元宝"
        TextBox id=20 x=0 y=62 w=200 h=20 mode=1
        TextBox id=21 x=0 y=84 w=120 h=20 mode=1
        BitmapItem id=26 x=130 y=106 w=70 h=22 text="充值"
      }
    }
    Window id=5 x=0 y=20 w=200 h=130 {
      PanelNode id=1 x=0 y=0 w=200 h=130 {
        CheckBoxItem id=1 x=0 y=0 w=38 h=18 text="50元"
        CheckBoxItem id=2 x=40 y=0 w=38 h=18 text="100元"
        TextDlgItem id=13 x=0 y=22 w=120 h=18 color=#FFFFFF
        TextDlgItem id=14 x=120 y=22 w=40 h=18 color=#FFD700 text="0"
        TextDlgItem id=15 x=160 y=22 w=40 h=18 color=#FFFFFF text="元宝"
        TextBox id=20 x=0 y=42 w=200 h=20 mode=1
        TextBox id=21 x=0 y=64 w=120 h=20 mode=1
        BitmapItem id=26 x=130 y=106 w=70 h=22 text="充值"
      }
    }
    Window id=6 x=0 y=20 w=200 h=130 {
      PanelNode id=1 x=0 y=0 w=200 h=130 {
        ListDialogItem id=1 x=0 y=0 w=200 h=104 column=4
        ActionHandler3 id=2 x=0 y=108 w=200 h=20 touch=0
      }
    }
  }
}
