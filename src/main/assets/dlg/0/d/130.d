Window id=130 x=60 y=20 w=680 h=440 {
  ActionHandler3 id=2 x=10 y=8 w=40 h=40
  BitmapItem id=21 x=60 y=8 w=80 h=36 text="商城" visible=0
  BitmapItem id=22 x=150 y=8 w=80 h=36 text="充值" visible=0
  BitmapItem id=24 x=240 y=8 w=50 h=36 text="升级" visible=0
  BitmapItem id=6 x=300 y=10 w=70 h=30 text="元宝券" tip="元宝券"
  TextDlgItem id=3 x=375 y=14 w=80 h=24 color=#FF8000
  BitmapItem id=7 x=460 y=10 w=60 h=30 text="元宝" tip="元宝"
  TextDlgItem id=4 x=525 y=14 w=80 h=24 color=#FFD700
  ActionHandler3 id=23 x=240 y=390 w=220 h=36 text="元宝不足50,请充值" visible=0
  TabDialog id=1 x=10 y=50 w=660 h=330 spans=100,100 {
    Window id=1 x=0 y=40 w=660 h=290 text="道具" {
      PanelNode id=1 x=0 y=0 w=660 h=290 {
        PanelNode id=1 x=0 y=0 w=320 h=100 {
          ActionHandler3 id=2 x=5 y=5 w=60 h=60
          TextDlgItem id=1 x=70 y=5 w=160 h=24 color=#FFFFFF
          TextDlgItem id=4 x=235 y=5 w=80 h=24 color=#C0C0C0
          BitmapItem id=7 x=70 y=35 w=30 h=24 text="价"
          TextDlgItem id=3 x=105 y=35 w=80 h=24 color=#FFD700
          LinkDlgItem id=6 x=70 y=65 w=120 h=24 color=#A0A0A0 visible=0
          BitmapItem id=5 x=225 y=55 w=90 h=40 text="购买"
        }
      }
    }
    Window id=2 x=0 y=40 w=660 h=290 text="材料" {
      PanelNode id=1 x=0 y=0 w=660 h=290
    }
  }
  TabDialog id=20 x=10 y=50 w=660 h=330 spans=100,100 visible=0 {
    Window id=1 x=0 y=40 w=660 h=290 text="充值" {
      PanelNode id=1 x=0 y=0 w=660 h=290 {
        PanelNode id=1 x=0 y=0 w=320 h=120 {
          TextDlgItem id=1 x=10 y=5 w=150 h=26 color=#FFD700
          ActionHandler3 id=2 x=170 y=5 w=40 h=40
          BitmapItem id=3 x=10 y=60 w=120 h=44
          BitmapItem id=4 x=140 y=60 w=30 h=30
          TextDlgItem id=5 x=175 y=64 w=80 h=26 color=#80FF80
          BitmapItem id=6 x=260 y=60 w=50 h=30 visible=0
          ActionHandler3 id=7 x=220 y=5 w=40 h=40 visible=0
          ActionHandler3 id=8 x=270 y=5 w=40 h=40 visible=0
        }
      }
    }
    Window id=2 x=0 y=40 w=660 h=290 text="特权" {
      PanelNode id=1 x=0 y=0 w=660 h=290 {
        PanelNode id=1 x=0 y=0 w=320 h=120 {
          TextDlgItem id=1 x=10 y=5 w=200 h=26 color=#FFFFFF
          ActionHandler3 id=2 x=220 y=5 w=40 h=40
          BitmapItem id=3 x=10 y=60 w=120 h=44
          DrawDialogItem id=4 x=140 y=70 w=100 h=14
          BitmapItem id=5 x=250 y=60 w=60 h=30 visible=0
        }
      }
    }
    BitmapItem id=3 x=560 y=0 w=100 h=36 fixed=1 visible=0
  }
  BitmapItem id=50 x=550 y=390 w=120 h=44 text="关闭"
}
