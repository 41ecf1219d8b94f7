Window id=213 x=40 y=10 w=720 h=460 flags=128 {
  PanelNode id=1 x=0 y=0 w=720 h=40 background=1 {
    TextDlgItem id=2 x=10 y=8 w=70 h=24 color=#FFD700
    TextDlgItem id=4 x=85 y=8 w=70 h=24 color=#FFD700
    TextDlgItem id=8 x=160 y=8 w=70 h=24 color=#FFFFFF
    TextDlgItem id=10 x=235 y=8 w=70 h=24 color=#00FF00
    TextDlgItem id=11 x=310 y=8 w=150 h=24 color=#FFFFFF
    BitmapItem id=60 x=470 y=2 w=100 h=36 text="世界等级"
    BitmapItem id=61 x=580 y=2 w=100 h=36 text="每日奖励"
    ActionHandler3 id=125 x=682 y=2 w=36 h=36 text="!" visible=0 touch=0
  }
  TabDialog id=2 x=0 y=44 w=720 h=360 spans=180,180,180,180 {
    Window id=1 x=0 y=30 w=720 h=330 text="活动" {
      PanelNode id=100 x=0 y=0 w=720 h=280 {
        PanelNode id=100 x=0 y=0 w=720 h=50 background=1 {
          BitmapItem id=9 x=2 y=7 w=36 h=36
          TextDlgItem id=2 x=42 y=13 w=110 h=24
          ActionHandler3 id=3 x=152 y=10 w=30 h=30 touch=0
          TextDlgItem id=4 x=185 y=13 w=95 h=24 color=#FFFFFF
          TextDlgItem id=5 x=285 y=13 w=110 h=24 color=#D3D3D3
          TextDlgItem id=6 x=400 y=13 w=50 h=24 color=#FFFFFF
          CheckBoxItem id=8 x=455 y=5 w=70 h=40 text="托管"
          BitmapItem id=13 x=530 y=5 w=60 h=40 text="参加"
          ActionHandler3 id=7 x=530 y=5 w=60 h=40 touch=0
          ActionHandler3 id=10 x=595 y=5 w=40 h=20 text="进行中" touch=0
          ActionHandler3 id=11 x=595 y=27 w=40 h=20 touch=0
          BitmapItem id=34 x=640 y=5 w=70 h=40 text="追踪"
        }
      }
      BitmapItem id=31 x=10 y=285 w=90 h=40 text="日常"
      BitmapItem id=32 x=110 y=285 w=90 h=40 text="挑战"
      BitmapItem id=33 x=210 y=285 w=90 h=40 text="其他"
      BitmapItem id=42 x=600 y=285 w=110 h=40 text="托管"
    }
    Window id=2 x=0 y=30 w=720 h=330 text="首领" {
      PanelNode id=110 x=0 y=0 w=720 h=260 {
        TextDlgItem id=99 x=10 y=0 w=300 h=24 color=#FFD700
        PanelNode id=111 x=0 y=30 w=720 h=60 background=1 {
          BitmapItem id=111 x=2 y=2 w=56 h=56
          ActionHandler3 id=1 x=60 y=5 w=50 h=50
          TextDlgItem id=4 x=115 y=5 w=100 h=24
          TextDlgItem id=5 x=115 y=32 w=100 h=24
          TextDlgItem id=6 x=220 y=5 w=80 h=24
          TextDlgItem id=7 x=220 y=32 w=80 h=24
          TextDlgItem id=8 x=305 y=5 w=80 h=24
          TextDlgItem id=9 x=305 y=32 w=80 h=24
          TextDlgItem id=10 x=390 y=5 w=80 h=24
          TextDlgItem id=11 x=390 y=32 w=80 h=24
          LinkDlgItem id=12 x=475 y=5 w=70 h=24 text="排行" color=#00BFFF
          LinkDlgItem id=13 x=475 y=32 w=70 h=24 text="记录" color=#00BFFF
          BitmapItem id=14 x=550 y=10 w=80 h=40 text="击杀"
          BitmapItem id=15 x=635 y=10 w=80 h=40 text="前往"
        }
        BitmapItem id=112 x=0 y=30 w=720 h=60 visible=0 touch=0
      }
      ActionHandler3 id=23 x=10 y=285 w=90 h=40 text="追杀令" visible=0
      LinkDlgItem id=25 x=110 y=290 w=120 h=30 text="规则" color=#00BFFF
      TextDlgItem id=26 x=240 y=293 w=200 h=24 color=#FFD700
      TextDlgItem id=27 x=450 y=293 w=260 h=24 color=#FFFFFF
    }
    Window id=3 x=0 y=30 w=720 h=330 text="记录" {
      PanelNode id=2 x=0 y=0 w=720 h=320 {
        PanelNode id=100 x=0 y=0 w=720 h=60 background=1 {
          ActionHandler3 id=1 x=2 y=5 w=50 h=50
          TextDlgItem id=2 x=55 y=5 w=100 h=24
          BitmapItem id=3 x=160 y=5 w=40 h=40
          BitmapItem id=4 x=205 y=5 w=40 h=40
          BitmapItem id=5 x=250 y=5 w=40 h=40
          BitmapItem id=6 x=295 y=5 w=40 h=40
          BitmapItem id=7 x=340 y=5 w=40 h=40
          BitmapItem id=8 x=385 y=5 w=40 h=40
          BitmapItem id=9 x=430 y=5 w=40 h=40
          ActionHandler3 id=10 x=475 y=5 w=60 h=24
          ActionHandler3 id=20 x=475 y=32 w=60 h=24
          TextDlgItem id=23 x=540 y=5 w=80 h=24
          TextDlgItem id=24 x=540 y=32 w=80 h=24
          TextDlgItem id=25 x=625 y=5 w=90 h=24
          ActionHandler3 id=123 x=625 y=32 w=40 h=24
          PanelNode id=100 x=55 y=32 w=100 h=24 {
            TextDlgItem id=1 x=0 y=0 w=100 h=24
          }
        }
      }
    }
    Window id=4 x=0 y=30 w=720 h=330 text="排行" {
      PanelNode id=100 x=0 y=0 w=720 h=320 {
        PanelNode id=100 x=0 y=0 w=720 h=40 background=1 {
          ActionHandler3 id=1 x=2 y=2 w=36 h=36
          TextDlgItem id=2 x=45 y=8 w=200 h=24
          TextDlgItem id=3 x=250 y=8 w=200 h=24
          TextDlgItem id=4 x=455 y=8 w=200 h=24
        }
      }
    }
    ActionHandler3 id=124 x=0 y=0 w=30 h=30 text="!" fixed=1 visible=0 touch=0
    ActionHandler3 id=123 x=180 y=0 w=30 h=30 text="!" fixed=1 visible=0 touch=0
  }
  ActionHandler3 id=115 x=300 y=200 w=120 h=30 text="正在读取" visible=0 touch=0
  BitmapItem id=50 x=310 y=410 w=100 h=44 text="关闭"
}
